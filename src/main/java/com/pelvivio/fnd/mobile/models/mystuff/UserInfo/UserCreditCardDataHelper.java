/*
 * Sends four card requests as JSON for the signed-in passport user: add a card, delete a card by
 * account id, list the cards on file, and get the key fields (modulus, exponent,
 * hoursUntilExpiry). Each public method first checks the current PassportSession. A session that
 * has expired but can refresh is refreshed, and the same method is called again from the refresh
 * callback. A session that can't refresh or is logged out goes to the shared error listener.
 * Parsed results go to whichever success listener the constructor received. Each request is tagged
 * for cancel, and the last one built is kept in mRequest.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.content.res.Resources;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.j.a;
import com.pelvivio.fnd.mobile.utils.ActiveApiUrlHelper;
import com.pelvivio.fnd.mobile.utils.ActivePassportTokenRefreshHelper;
import com.pelvivio.fnd.mobile.utils.b_2;
import com.pelvivio.fnd.mobile.utils.g;
import com.pelvivio.passport.data.PassportSession;
import com.android.volley.VolleyError;
import com.android.volley.c_2;
import com.android.volley.j;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to make async calls to the server for the user credit card related data (fetch, etc).
 */
public class UserCreditCardDataHelper {

  /**
   * Request tags below are set with mRequest.P before queueing and are the strings cancel
   * forwards.
   */
  public static final String TAG_ADD_CREDIT_CARD="TAG_ADD_CREDIT_CARD";
  public static final String TAG_DELETE_CREDIT_CARD="TAG_DELETE_CREDIT_CARD";
  /**
   * Used as the log tag for the delete request body printed below.
   */
  private static final String TAG = UserCreditCardDataHelper.class.getSimpleName();
  public static final String TAG_FETCH_CREDIT_CARDS="TAG_FETCH_CREDIT_CARDS";

  /**
   * Indent width passed to JSONObject.toString(int), so the logged delete body is printed with
   * four spaces per nesting level.
   */
  private static final int JSON_TAB_INDENT=4;
  //Body keys
  private static final String KEY_ACCOUNT_ID="accountId";
  /**
   * These keys name fields both in request bodies and in parsed responses: accountId is read back
   * from add results, and modulus, exponent and hoursUntilExpiry are read from the token object in
   * getPublicKeyToken.
   */
  private static final String KEY_CARD_TYPE="cardType";
  private static final String KEY_CIPHER_TEXT="ciphertext";
  private static final String KEY_CITY="city";
  private static final String KEY_EXP_MONTH="expMonth";
  private static final String KEY_EXP_YEAR="expYear";
  private static final String KEY_EXPONENT="exponent";
  private static final String KEY_FIRST_NAME="firstName";
  private static final String KEY_HOURS_UNTIL_EXPIRY="hoursUntilExpiry";
  private static final String KEY_LAST_NAME="lastName";
  private static final String KEY_LAST4_DIGITS="last4Digits";
  private static final String KEY_MODULUS="modulus";
  private static final String KEY_POSTAL_CODE="postalCode";
  private static final String KEY_PRIMARY="primary";
  private static final String KEY_STATE="state";
  private static final String KEY_STREET_ADDRESS="streetAddress";

  /**
   * Each constructor sets exactly one of the four listener fields and leaves the rest null, so an
   * instance should only call the method whose success listener it was built with.
   */
  private AddUserCreditCardListen mAddUserCreditCardListen;
  /**
   * Receives failures from all four methods, including session problems, transport errors and
   * parse errors; addUserCreditCard on a body JSONException and deleteUserCreditCard on a rejected
   * id pass null rather than a VolleyError, so implementations must accept a null error.
   */
  private j.a mErrorListener;
  /**
   * Overwritten by each method with the request it builds; a call that is waiting on a session
   * refresh returns before assigning it.
   */
  private g mRequest;
  private DeleteUserCreditCardListen mDeleteUserCreditCardListen;
  private GetPublicKeyTokenListen mGetPublicKeyTokenListen;
  private UserCreditCardsFetchListen mUserCreditCardsFetchListen;

  /**
   * Builds a helper whose success path is fetchUserCreditCards.
   */
  public UserCreditCardDataHelper(UserCreditCardsFetchListen aUserCreditCardsFetchListen, j.a errorListener) {
    mUserCreditCardsFetchListen = aUserCreditCardsFetchListen;
    mErrorListener = errorListener;
  }

  /**
   * Builds a helper whose success path is addUserCreditCard.
   */
  public UserCreditCardDataHelper(AddUserCreditCardListen addUserCreditCardListen, j.a errorListener) {
    mAddUserCreditCardListen = addUserCreditCardListen;
    mErrorListener = errorListener;
  }

  /**
   * Builds a helper whose success path is deleteUserCreditCard.
   */
  public UserCreditCardDataHelper(DeleteUserCreditCardListen deleteUserCreditCardListen, j.a errorListener) {
    mDeleteUserCreditCardListen = deleteUserCreditCardListen;
    mErrorListener = errorListener;
  }

  /**
   * Builds a helper whose success path is getPublicKeyToken.
   */
  public UserCreditCardDataHelper(GetPublicKeyTokenListen getPublicKeyTokenListen, j.a errorListener) {
    mGetPublicKeyTokenListen = getPublicKeyTokenListen;
    mErrorListener = errorListener;
  }

  /**
   * Sends the card as a JSON body and hands results.accountId to the add listener; ciphertext,
   * modulus, exponent and hoursUntilExpiry are copied from the card under the same key names that
   * getPublicKeyToken reads from its response.
   */
  public void addUserCreditCard(final UserCreditCard card) {
    //Basic validation
    if (card==null) {
      // A null card stops here, before any session check or network call.
      mErrorListener.onErrorResponse(new VolleyError("user credit card data is empty"));
      return;
    }
    //Check passport session validity
    PassportSession session= ActivePassportTokenRefreshHelper.b();
    // Only EXPIRED_CAN_NOT_REFRESH, LOGOUT and EXPIRED_CAN_REFRESH are handled below; any other
    // result falls through and the request goes out with the current session.
    ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT valid= ActivePassportTokenRefreshHelper.a(session);
    //Check passport session for errors but refresh if possible
    if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH||
        valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
      mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
      return;
    } else if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
      //Try to refresh passport session
      session.p(ActiveAndroidApplication.k(),
          new ActivePassportTokenRefreshHelper.b_2() {
            @Override
            public void onRefreshFailed() {
              // A failed refresh reports the same message as a session that cannot refresh, so the
              // error listener cannot tell the two apart.
              mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
            }

            @Override
            public void onSessionRefreshed(PassportSession passportSession) {
              // Reruns the whole method, so the card is checked again, the session is reread
              // through ActivePassportTokenRefreshHelper.b() and revalidated, and the body is
              // rebuilt.
              addUserCreditCard(card);
            }
          });
      // Nothing is sent now; the request only goes out if the refresh callback reruns this method.
      return;
    }
    //Build URL
    String url= ActiveApiUrlHelper.c();
    // Body: build the JSON object
    JSONObject params=new JSONObject();
    // primary is always written, while each other field is added only when b_2.s accepts its
    // value, so a rejected value leaves that key out of the body entirely.
    try {
      //primary
      params.put(KEY_PRIMARY,card.isPrimary());
      //cardType
      String cardType= card.cardType();
      if (b_2.s(cardType)) {
        params.put(KEY_CARD_TYPE, cardType);
      }
      //last4Digits
      String last4Digits= card.last4();
      if (b_2.s(last4Digits)) {
        params.put(KEY_LAST4_DIGITS, last4Digits);
      }
      //expMonth
      String expMonth= card.getExpDateMonth();
      if (b_2.s(expMonth)) {
        params.put(KEY_EXP_MONTH, expMonth);
      }
      //expYear
      String expYear= card.getExpDateYear();
      if (b_2.s(expYear)) {
        params.put(KEY_EXP_YEAR, expYear);
      }
      //firstName
      String firstName= card.getFirstName();
      if (b_2.s(firstName)) {
        params.put(KEY_FIRST_NAME, firstName);
      }
      //lastName
      String lastName= card.getLastName();
      if (b_2.s(lastName)) {
        params.put(KEY_LAST_NAME, lastName);
      } else {
        //Last name is always sent, empty if missing
        params.put(KEY_LAST_NAME,"");
      }
      //streetAddress
      String streetAddress= card.getBillingStreetAddress();
      if (b_2.s(streetAddress)) {
        params.put(KEY_STREET_ADDRESS, streetAddress);
      }
      //city
      String city= card.getBillingCity();
      if (b_2.s(city)) {
        params.put(KEY_CITY, city);
      }
      //state
      String state= card.getBillingState();
      if (b_2.s(state)) {
        params.put(KEY_STATE, state);
      }
      //zip
      String zip= card.getBillingPostalCode();
      if (b_2.s(zip)) {
        params.put(KEY_POSTAL_CODE, zip);
      }
      //Encrypted number
      String encryptedNumber= card.getCipherText();
      if (b_2.s(encryptedNumber)) {
        params.put(KEY_CIPHER_TEXT, encryptedNumber);
      }
      String modulus= card.getModulus();
      if (b_2.s(modulus)) {
        params.put(KEY_MODULUS, modulus);
      }
      String exponent= card.getExponent();
      if (b_2.s(exponent)) {
        params.put(KEY_EXPONENT, exponent);
      }
      String hoursUntilExpiry= card.getHoursUntilExpiry();
      if (b_2.s(hoursUntilExpiry)) {
        params.put(KEY_HOURS_UNTIL_EXPIRY, hoursUntilExpiry);
      }
    } catch (JSONException e) {
      // A JSONException while building the body reports null to the error listener and sends
      // nothing.
      mErrorListener.onErrorResponse(null);
      return;
    }
    //Make request
    mRequest = new g(url, b_2.h(session), params, new j.b_2<JSONObject>() {
      @Override
      public void onResponse(JSONObject jsonObject) {
        String errorString= null;
        try {
          // A reply with success true must contain results.accountId; if either is missing,
          // getJSONObject or getString throws and the catch below reports it instead of calling
          // the add listener.
          if (jsonObject.getBoolean("success")) {
            //Parse accountId
            String accountId= null;
            JSONObject results= jsonObject.getJSONObject("results");
            accountId= results.getString(KEY_ACCOUNT_ID);
            mAddUserCreditCardListen.onSuccess(accountId);
          } else {
            // With success false the server's errorString becomes the VolleyError message; if
            // errorString itself is absent, the JSONException path reports the parse error
            // instead.
            errorString= jsonObject.getString("errorString");
            mErrorListener.onErrorResponse(new VolleyError(errorString));
          }
        } catch (JSONException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        } catch (Resources.NotFoundException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        }
      }
    }, new j.a() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Request-level failures are forwarded unchanged to the caller's error listener.
        mErrorListener.onErrorResponse(error);
      }
    });
    //Add retry policy
    mRequest.N(new c_2(a.a,
        1, 1.0F));
    // This tag is the string a caller passes to cancel to reach this request.
    mRequest.P(TAG_ADD_CREDIT_CARD);
    ActiveAndroidApplication.m().a(mRequest);
  }

  /**
   * Does nothing when ActiveAndroidApplication.m() returns null or when b_2.s rejects the tag;
   * otherwise forwards the tag to ActiveAndroidApplication.m().d.
   */
  public void cancel(String requestTag) {
    if (ActiveAndroidApplication.m() == null) {
      return;
    }
    if (b_2.s(requestTag)) {
      ActiveAndroidApplication.m().d(requestTag);
    }
  }

  /**
   * Unlike the other methods, a reply with success false still goes to the delete listener
   * together with the server's errorString; only session, transport and parse failures reach
   * mErrorListener.
   */
  public void deleteUserCreditCard(final String accountId) {
    //Basic validation
    if (!b_2.s(accountId)) {
      // An id rejected by b_2.s reports null to the error listener and sends nothing.
      mErrorListener.onErrorResponse(null);
      return;
    }
    //Check passport session validity
    PassportSession session= ActivePassportTokenRefreshHelper.b();
    ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT valid= ActivePassportTokenRefreshHelper.a(session);
    //Check passport session for errors but refresh if possible
    if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH||
        valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
      mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
      return;
    } else if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
      //Try to refresh passport session
      session.p(ActiveAndroidApplication.k(),
          new ActivePassportTokenRefreshHelper.b_2() {
            @Override
            public void onRefreshFailed() {
              mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
            }

            @Override
            public void onSessionRefreshed(PassportSession passportSession) {
              // Reruns the method with the same id, so the id is checked and the session
              // revalidated again.
              deleteUserCreditCard(accountId);
            }
          });
      return;
    }
    //Build URL
    String url= ActiveApiUrlHelper.f();
    // Body: build the JSON object
    JSONObject params=new JSONObject();
    try {
      params.put(KEY_ACCOUNT_ID,accountId);
    } catch (JSONException e) {
      mErrorListener.onErrorResponse(null);
      return;
    }
    //Print body
    try {
      // The body is logged before sending; a failure to format it is only logged as a warning and
      // does not stop the request.
      Log.i(TAG, "delete credit card request: " + params.toString(JSON_TAB_INDENT));
    } catch (JSONException e) {
      Log.w(TAG, "Print body error.", e);
    }

    //Make request
    mRequest = new g(url, b_2.h(session), params, new j.b_2<JSONObject>() {
      @Override
      public void onResponse(JSONObject jsonObject) {
        String errorString= null;
        boolean success= false;
        try {
          // A reply without a boolean success field throws here and goes to mErrorListener rather
          // than the delete listener.
          success= jsonObject.getBoolean("success");
          if (success) {
            // Example: {"success":true} gives onSuccess(true, null);
            // {"success":false,"errorString":"x"} gives onSuccess(false, "x"); {"success":false}
            // with no errorString throws and reaches mErrorListener.
            mDeleteUserCreditCardListen.onSuccess(success,null);
          } else {
            errorString= jsonObject.getString("errorString");
            mDeleteUserCreditCardListen.onSuccess(success,errorString);
          }
        } catch (JSONException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        } catch (Resources.NotFoundException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        }
      }
    }, new j.a() {
      @Override
      public void onErrorResponse(VolleyError error) {
        mErrorListener.onErrorResponse(error);
      }
    });
    //Add retry policy
    mRequest.N(new c_2(a.a,
        1, 1.0F));
    mRequest.P(TAG_DELETE_CREDIT_CARD);
    ActiveAndroidApplication.m().a(mRequest);
  }

  /**
   * Sends no body (null params) and turns each element of results.cardsOnFile into a
   * UserCreditCard, keeping the array order.
   */
  public void fetchUserCreditCards() {
    //Check passport session validity
    PassportSession session= ActivePassportTokenRefreshHelper.b();
    ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT valid= ActivePassportTokenRefreshHelper.a(session);
    //Check passport session for errors but refresh if possible
    if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH||
        valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
      mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
      return;
    } else if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
      //Try to refresh passport session
      session.p(ActiveAndroidApplication.k(),
          new ActivePassportTokenRefreshHelper.b_2() {
            @Override
            public void onRefreshFailed() {
              mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
            }

            @Override
            public void onSessionRefreshed(PassportSession passportSession) {
              // Reruns the fetch after a successful refresh, which rereads and revalidates the
              // session.
              fetchUserCreditCards();
            }
          });
      return;
    }
    //Build URL
    String url= ActiveApiUrlHelper.d();
    // Body: not required
    //Make request
    mRequest = new g(url, b_2.h(session), null, new j.b_2<JSONObject>() {
      @Override
      public void onResponse(JSONObject jsonObject) {
        String errorString= null;
        try {
          if (jsonObject.getBoolean("success")) {
            //Parse credit cards
            JSONObject results= jsonObject.getJSONObject("results");
            JSONArray cardJsonArray = results.getJSONArray("cardsOnFile");
            ArrayList<UserCreditCard> cardList=new ArrayList<UserCreditCard>();
            // An empty cardsOnFile array yields an empty list for the listener, not an error; if
            // getJSONObject(i) meets a non-object element, the JSONException catch reports it and
            // no partial list is delivered.
            for(int i=0; i< cardJsonArray.length(); i++){
              cardList.add(new UserCreditCard(cardJsonArray.getJSONObject(i)));
            }
            mUserCreditCardsFetchListen.onSuccess(cardList);
          } else {
            // A reply with success false is reported as a generic "response error" wrapping a new
            // Resources.NotFoundException; this path does not read errorString.
            Resources.NotFoundException e= new Resources.NotFoundException();
            mErrorListener.onErrorResponse(new VolleyError("response error", e));
          }
        } catch (JSONException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        } catch (Resources.NotFoundException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        }
      }
    }, new j.a() {
      @Override
      public void onErrorResponse(VolleyError error) {
        mErrorListener.onErrorResponse(error);
      }
    });
    //Add retry policy
    mRequest.N(new c_2(a.a,
        1, 1.0F));
    mRequest.P(TAG_FETCH_CREDIT_CARDS);
    ActiveAndroidApplication.m().a(mRequest);
  }

  /**
   * Sends no body and passes the token's modulus, exponent and hoursUntilExpiry, each read with
   * getString, to the key listener.
   */
  public void getPublicKeyToken() {
    //Check passport session validity
    PassportSession session= ActivePassportTokenRefreshHelper.b();
    ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT valid= ActivePassportTokenRefreshHelper.a(session);
    //Check passport session for errors but refresh if possible
    if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH||
        valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
      mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
      return;
    } else if (valid== ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
      //Try to refresh passport session
      session.p(ActiveAndroidApplication.k(),
          new ActivePassportTokenRefreshHelper.b_2() {
            @Override
            public void onRefreshFailed() {
              mErrorListener.onErrorResponse(new VolleyError("passport session is invalid"));
            }

            @Override
            public void onSessionRefreshed(PassportSession passportSession) {
              // Reruns the request after a successful refresh with the session reread and
              // revalidated.
              getPublicKeyToken();
            }
          });
      return;
    }
    //Build URL
    String url= ActiveApiUrlHelper.h();
    // Body: not required
    //Make request
    mRequest = new g(url, b_2.h(session), null, new j.b_2<JSONObject>() {
      @Override
      public void onResponse(JSONObject jsonObject) {
        String errorString= null;
        try {
          if (jsonObject.getBoolean("success")) {
            //Parse token
            JSONObject results= jsonObject.getJSONObject("results");
            // results and token must both be objects and must hold all three keys, or the
            // JSONException catch reports the reply and the key listener is not called.
            JSONObject token= results.getJSONObject("token");
            String modulus = token.getString(KEY_MODULUS);
            String exponent = token.getString(KEY_EXPONENT);
            String hoursUntilExpiry = token.getString(KEY_HOURS_UNTIL_EXPIRY);
            mGetPublicKeyTokenListen.onSuccess(modulus,exponent,hoursUntilExpiry);
          } else {
            errorString= jsonObject.getString("errorString");
            mErrorListener.onErrorResponse(new VolleyError(errorString));
          }
        } catch (JSONException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        } catch (Resources.NotFoundException e) {
          mErrorListener.onErrorResponse(new VolleyError(e));
        }
      }
    }, new j.a() {
      @Override
      public void onErrorResponse(VolleyError error) {
        mErrorListener.onErrorResponse(error);
      }
    });
    //Add retry policy
    mRequest.N(new c_2(a.a,
        1, 1.0F));
    mRequest.P(TAG_ADD_CREDIT_CARD);
    ActiveAndroidApplication.m().a(mRequest);
  }

  /**
   * Returns the request most recently built by any of the four methods, or null if none has been
   * built on this instance.
   */
  public g getRequest() {
    return mRequest;
  }

  /**
   * Receives the accountId read from results.accountId of a reply with success true.
   */
  public interface AddUserCreditCardListen {
    public void onSuccess(String accountId);
  }

  /**
   * Called for both outcomes of a parsed delete reply; errorString is null when success is true
   * and holds the server's errorString when it is false.
   */
  public interface DeleteUserCreditCardListen {
    public void onSuccess(boolean success,String errorString);
  }

  /**
   * Receives the three token fields as strings read from results.token.
   */
  public interface GetPublicKeyTokenListen {
    public void onSuccess(String modulus,String exponent,String hoursUntilExpiry);
  }

  /**
   * Receives every card parsed from cardsOnFile, in array order; the list may be empty.
   */
  public interface UserCreditCardsFetchListen {
    public void onSuccess(ArrayList<UserCreditCard> cards);
  }
}
