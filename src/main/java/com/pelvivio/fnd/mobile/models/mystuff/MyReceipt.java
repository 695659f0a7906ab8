package com.pelvivio.fnd.mobile.models.mystuff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvivio.fnd.mobile.utils.ActiveJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for one receipt, filled from JSON through setValue and carried between components as a
 * Parcelable; every field is kept as the string the JSON holds.
 */
public class MyReceipt extends ActiveJSON {
    private static final long serialVersionUID = 5102032272623929405L;
    private static final String TAG = MyReceipt.class.getSimpleName();

    /**
     * Rebuilds a receipt from a parcel written by writeToParcel below.
     */
    public static final Parcelable.Creator<MyReceipt> CREATOR = new Parcelable.Creator<MyReceipt>() {
        @Override
        public MyReceipt createFromParcel(Parcel parcel) {
            return new MyReceipt(parcel);
        }

        @Override
        public MyReceipt[] newArray(int size) {
            return new MyReceipt[size];
        }
    };

    private String orderId;
    private String orderDate;
    private String orderAmount;
    private String orderBalance;
    private String orderNumber;
    private String paymentMethod;
    private String paymentAmount;
    private String paymentStatus;
    private String receiptItems;

    public MyReceipt() {
        super(null);
    }

    public MyReceipt(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other, or every later field shifts.
     */
    private MyReceipt(Parcel input) {
        super(null);
        paymentAmount = input.readString();
        orderBalance = input.readString();
        orderAmount = input.readString();
        orderDate = input.readString();
        orderNumber = input.readString();
        paymentStatus = input.readString();
        paymentMethod = input.readString();
        orderId = input.readString();
        receiptItems = input.readString();
    }

    /**
     * Use this method to get the Order Amount of the event.
     *
     * @return the order amount.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Use this method to get the balance for the Order.
     *
     * @return the balance for the Order.
     */
    public String getOrderBalance() {
        return orderBalance;
    }

    /**
     * Use this method to get the date the order was placed.
     *
     * @return the order date.
     */
    public String getOrderDate() {
        return orderDate;
    }

    /**
     * Use this method to get the order id.
     *
     * @return the order id.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Use this method to get the order number.
     *
     * @return the order number.
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Use this method to get the payment amount.
     *
     * @return the payment amount.
     */
    public String getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * Use this method to get the payment method used.
     *
     * @return the payment method.
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Use this method to get the status of the payment.
     *
     * @return the status of the payment.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Use this method to get the receipt items.
     *
     * @return the receipt items, formatted as HTML table rows.
     */
    public String getReceiptItems() {
        return receiptItems;
    }

    @Override
    protected void setValue(String key, JSONObject jsonObject) throws JSONException {
        if (key.equalsIgnoreCase("paymentAmount")) {
            paymentAmount = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderBalance")) {
            orderBalance = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderAmount")) {
            orderAmount = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderDate")) {
            orderDate = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderNumber")) {
            orderNumber = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("paymentStatus")) {
            paymentStatus = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("paymentMethod")) {
            paymentMethod = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderId")) {
            orderId = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("receiptItems")) {
            // The receipt items array is flattened into HTML table rows, one row per item, so
            // callers receive markup rather than objects. An empty array leaves an empty string.
            StringBuilder builder = new StringBuilder();
            JSONArray array = jsonObject.getJSONArray("receiptItems");
            for (int i = 0; i < array.length(); ++i) {
                // Reassigning the parameter only changes the local reference; the outer object is
                // not used again after this point.
                jsonObject = array.getJSONObject(i);

                // Each of name, quantity and price is HTML-escaped before insertion, so a name
                // such as "A<B" becomes "A&lt;B" and cannot break the table. A missing key in any
                // item throws JSONException and no rows are kept.
                builder.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>",
                        TextUtils.htmlEncode(jsonObject.getString("name")),
                        TextUtils.htmlEncode(jsonObject.getString("quantity")),
                        TextUtils.htmlEncode(jsonObject.getString("price"))));
            }
            receiptItems = builder.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentAmount);
        dest.writeString(orderBalance);
        dest.writeString(orderAmount);
        dest.writeString(orderDate);
        dest.writeString(orderNumber);
        dest.writeString(paymentStatus);
        dest.writeString(paymentMethod);
        dest.writeString(orderId);
        dest.writeString(receiptItems);
    }
}
