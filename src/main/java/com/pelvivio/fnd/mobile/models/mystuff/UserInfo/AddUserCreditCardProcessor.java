/*
 * Adds a new card in three asynchronous stages: fetch a public key, encrypt the card fields inside
 * an off-screen WebView page, then submit the resulting cipher text. addCreditCard starts the
 * chain only when no add is already running. Every stage reads and writes the shared currentCard
 * and checks the isAddingCreditCard flag. Each stage either starts the next one or calls onError.
 * onError and onFinish clear the flag before they notify the listener, so a run produces at most
 * one listener callback, and none at all after cancel.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.b_2;
import com.android.volley.VolleyError;
import com.android.volley.j;

public class AddUserCreditCardProcessor {
    private static final String TAG = AddUserCreditCardProcessor.class.getSimpleName();
    private static final String ENCRYPT_HTML_NAME = "AMSPaymentForm.html";
    private static final String AMS_SECURITY_JS_URL = "https://payments.example/msadmin/media/javascript/ams-security-api-1.0.1.js";

    /**
     * Set by addCreditCard and cleared by onError, onFinish or cancel; it blocks a second
     * concurrent add and turns late callbacks into no-ops.
     */
    private boolean isAddingCreditCard;
    private AddUserCreditCardProcessorListen mAddUserCreditCardProcessorListen;
    private UserCreditCard currentCard;

    /**
     * Replaced at each stage, first by the key-fetching helper and then by the submitting helper,
     * so cancel acts on whichever helper was created last.
     */
    UserCreditCardDataHelper userCreditCardDataHelper;

    public AddUserCreditCardProcessor(AddUserCreditCardProcessorListen addCreditCardListen) {
        mAddUserCreditCardProcessorListen = addCreditCardListen;
        isAddingCreditCard = false;
    }

    private void encryptCardData() {
        String templateHtmlContent = b_2.y(
                ActiveAndroidApplication.k(), ENCRYPT_HTML_NAME);

        String encryptHtmlContent = null;
        // If this check fails, onError reports once and clears the flag; encryptHtmlContent stays
        // null, so the next check returns and its onError call does nothing.
        if (b_2.s(templateHtmlContent)) {
            // The card number, expiry, holder name, modulus and exponent must all be non-null
            // here, because String.replace throws NullPointerException on a null replacement.
            encryptHtmlContent = templateHtmlContent
                    .replace("[[AMS_JS_URL]]", AMS_SECURITY_JS_URL)
                    .replace("[[CC_NUMBER]]", currentCard.getCardNumber())
                    .replace("[[EXP_MONTH]]", currentCard.getExpDateMonth())
                    .replace("[[EXP_YEAR]]", currentCard.getExpDateYear())
                    .replace("[[NAME_ON_CARD]]", currentCard.getHoldName())
                    .replace("[[MODULUS]]", currentCard.getModulus())
                    .replace("[[EXPONENT]]", currentCard.getExponent());

        } else {
            onError("not find the template html");
        }

        Context context = ActiveAndroidApplication.k();

        if (!b_2.s(encryptHtmlContent)) {
            onError("the template html content is invalid");
            return;
        }

        // The base URL only gives the page an origin in the app's files directory; the HTML itself
        // is passed in as data and is not read from that path.
        final String webViewUrl = "file://" + context.getFilesDir().getAbsolutePath()
                + "/" + ENCRYPT_HTML_NAME;

        WebView webView = new WebView(ActiveAndroidApplication.k());

        // The encryption runs as page script, so JavaScript must be on for the page to produce any
        // result.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().toLowerCase().equals("ciphertext")) {
                    String[] cipherArray = url.split("://");

                    if (cipherArray.length == 2) {
                        currentCard.setCipherText(cipherArray[1]);
                        submitUserCreditCard();
                    } else {
                        onError("Data encryption failed. Cannot proceed.");
                    }
                    // Returning true keeps the WebView from trying to load the custom-scheme URL.
                    return true;
                } else if (uri.getScheme().toLowerCase().equals("fail")) {
                    onError("Data encryption failed. Cannot proceed.");
                    return true;
                }
                return false;
            }
        });
        webView.loadDataWithBaseURL(webViewUrl, encryptHtmlContent, "text/html", "UTF-8", null);
    }

    /**
     * A null card or an add already in progress returns silently, without any listener callback.
     */
    public void addCreditCard(UserCreditCard userCreditCard) {
        if (userCreditCard == null || isAddingCreditCard) {
            return;
        }

        isAddingCreditCard = true;
        currentCard = userCreditCard;
        userCreditCardDataHelper = new UserCreditCardDataHelper(
                new UserCreditCardDataHelper.GetPublicKeyTokenListen() {
                    @Override
                    public void onSuccess(String modulus, String exponent, String hoursUntilExpiry) {
                        // The key parts are stored on the card before encryptCardData runs,
                        // because that method reads them back from currentCard.
                        currentCard.setModulus(modulus);
                        currentCard.setExponent(exponent);
                        currentCard.setHoursUntilExpiry(hoursUntilExpiry);

                        encryptCardData();
                    }
                },
                new j.a() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Volley message may be null and is passed to the listener unchanged.
                        onError(error.getMessage());
                    }
                }
        );
        userCreditCardDataHelper.getPublicKeyToken();
    }

    /**
     * Clears the flag first, so any callback that still arrives is ignored by onError, onFinish
     * and submitUserCreditCard.
     */
    public void cancel() {
        if (!isAddingCreditCard) {
            return;
        }
        isAddingCreditCard = false;

        /**
         * Cancel the pending request, if any
         */
        if (userCreditCardDataHelper != null) {
            userCreditCardDataHelper.cancel("TAG_ADD_CREDIT_CARD");
        }
    }

    public void onError(String error) {
        if(isAddingCreditCard) {
            isAddingCreditCard = false;
            mAddUserCreditCardProcessorListen.addCardFailed(
                    currentCard,
                    error
            );
        }
    }

    public void onFinish() {
        if(isAddingCreditCard) {
            isAddingCreditCard = false;
            mAddUserCreditCardProcessorListen.addCardSucceeded(
                    currentCard
            );
        }
    }

    /**
     * Returns if the run was cancelled between encryption and submission.
     */
    public void submitUserCreditCard() {
        if (!isAddingCreditCard) {
            return;
        }
        userCreditCardDataHelper = new UserCreditCardDataHelper(
                new UserCreditCardDataHelper.AddUserCreditCardListen() {
                    @Override
                    public void onSuccess(String creditCardId) {
                        // The id from the server is stored on the card before the success
                        // callback, so the listener receives it.
                        currentCard.setAccountId(creditCardId);
                        onFinish();
                    }
                },
                new j.a() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(error.getMessage());
                    }
                }
        );
        userCreditCardDataHelper.addUserCreditCard(currentCard);
    }

    public interface AddUserCreditCardProcessorListen {
        void addCardSucceeded(UserCreditCard userCreditCard);
        void addCardFailed(UserCreditCard userCreditCard, String errorMessages);
    }
}
