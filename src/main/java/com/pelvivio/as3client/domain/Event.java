/*
 * Holds one event record received as JSON, with its location, contact, registration, pricing and
 * organization details, and moves it between three forms: a JSONObject read by setDetails, a JSON
 * string written by toJson, and an Android Parcel. Text values are kept as raw strings, and
 * derived views are computed on each call: the date getters parse eventDate and eventCloseDate
 * with one shared MM/dd/yyyy format, and getSubEventList parses the stored sub-event JSON text
 * into SubEvent objects. Several location getters fall back from a field to its twin (city and
 * eventCity, state and eventState) when the first is empty. Registration status is an enum mapped
 * to and from hyphenated strings. The parcel writer and the parcel constructor must handle fields
 * in exactly the same order.
 */
package com.pelvivio.as3client.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides setDetails and the parcel methods it inherits from Asset, and every constructor calls
 * only the no-argument super constructor, so this class alone decides what is read and written.
 */
public class Event extends Asset {

	private static final long serialVersionUID = 5730223661265681323L;
	private static final String LOG_TAG = "Event";

	private static final String ASSET_ID = "assetId";
	private static final String ORGANIZATION_NAME = "organizationName";
	private static final String ORGANIZATION_URL = "homePageUrlAdr";
	/**
	 * Shared by both date getters and public for callers. The pattern takes a two-digit month,
	 * two-digit day and four-digit year separated by slashes, and a parse gives midnight of that
	 * day in the default time zone. The format keeps SimpleDateFormat's default lenient mode, so
	 * an out-of-range part such as month 13 rolls into the next year instead of failing.
	 */
	public static final SimpleDateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Kept as the raw text from JSON or a parcel; getEventDate turns it into a Date on each call,
	 * while getEventDateString returns it unchanged.
	 */
	private String eventDate = null;
	private String organizationName;
	private String organizationUrl;

	/**
	 * Non-static inner class, so each instance belongs to an enclosing Event; it is built only by
	 * SubEvent. It keeps just the day count, as text, and leaves it null when the object is null
	 * or lacks the key.
	 */
	public class PriceChange {
		private String daysUntilNextPriceChange;

		public PriceChange(JSONObject jObj) throws JSONException {
			if (jObj != null) {
				if (jObj.has("daysUntilNextPriceChange"))
					daysUntilNextPriceChange = jObj.getString("daysUntilNextPriceChange");
			}
		}
	}

	/**
	 * Non-static inner class created from one element of the eventSubEvents JSON array by
	 * getSubEventList. Name and price stay null when their keys are absent.
	 */
	public class SubEvent {
		private String name;

		private String price;

		/**
		 * Inserts the price text unchanged between a dollar sign and ".00", so a price of "25"
		 * gives "$25.00".
		 */
		public String formatPrice() {
			return String.format("$%s.00", price);
		}

		/**
		 * Raw list holding PriceChange objects; it stays null unless the JSON has a priceChanges
		 * key.
		 */
		private ArrayList priceChanges;

		/**
		 * A null object yields an empty sub-event. getJSONArray and getJSONObject throw
		 * JSONException when priceChanges is not an array or one element is not an object, and the
		 * exception reaches the caller.
		 */
		public SubEvent(JSONObject jObj) throws JSONException {
			if (jObj != null) {
				if (jObj.has("name"))
					this.name = jObj.getString("name");

				if (jObj.has("price"))
					this.price = jObj.getString("price");

				if (jObj.has("priceChanges")) {
					JSONArray ja = jObj.getJSONArray("priceChanges");
					if (ja != null) {
						priceChanges = new ArrayList<PriceChange>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject pcObj = ja.getJSONObject(i);
							PriceChange pc = new PriceChange(pcObj);
							priceChanges.add(pc);
						}
					}
				}
			}
		}

		@Override
		public String toString() {
			// Name and formatted price separated by three spaces, for example "5K   $25.00".
			return name + "   " + formatPrice();
		}
	}

	/**
	 * The parcel stores a status by ordinal, so the order of these constants is part of the parcel
	 * format. REG_NONE and REG_FAILURE have no string form in the JSON mapping.
	 */
	public enum EventRegStatus {
		REG_NONE, REG_CLOSED, REG_OPEN, REG_UNAVAILABLE, REG_NOT_OPEN, REG_FAILURE
	}

	private static final String EVENT_CLOSE_DATE = "eventCloseDate";
	private static final String EVENT_DATE = "eventDate";
	private static final String ASSET_TYPE_ID = "assetTypeId";
	/**
	 * Rebuilds an event through the protected parcel constructor, which reads values in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel source) {
			return new Event(source);
		}

		@Override
		public Event[] newArray(int size) {
			return new Event[size];
		}
	};
	private static final String EVENT_ID = "eventId";
	private static final String STATE = "state";
	/**
	 * Registration status arrives under two keys, this one and EVENT_REG_STATUS, and toJson writes
	 * both.
	 */
	private static final String REG_STATUS = "regStatus";
	private static final String LONGITUDE = "longitude";
	private static final String EVENT_NAME = "eventName";
	private static final String LATITUDE = "latitude";
	private static final String CITY = "city";
	private static final String EVENT_URL = "eventURL";
	private static final String EVENT_REG_STATUS = "eventRegStatus";
	private static final String CONTACT_PHONE = "contactPhone";
	private static final String EVENT_LOCATION_NAME = "eventLocationName";
	private static final String EVENT_STATE = "eventState";
	private static final String EVENT_ADDRESS = "eventAddress";
	private static final String EVENT_IMAGE_URL = "eventImageURL";
	private static final String CONTACT_EMAIL = "contactEmail";
	private static final String EVENT_NEXT_PRICE_CHANGE = "eventNextPriceChange";
	private static final String EVENT_INFO = "eventInfo";
	private static final String EVENT_REGISTRATION_URL = "eventRegistrationURL";
	private static final String EVENT_DESCRIPTION = "eventDescription";
	private static final String EVENT_DETAILS = "eventDetails";
	private static final String EVENT_CITY = "eventCity";
	private static final String EVENT_SUB_EVENTS = "eventSubEvents";
	private static final String META_INTEREST_NAMES = "metaInterestNames";
	private static final String ASSET_TOPICS = "assetTopics";
	private static final String ASSET_IMAGES = "assetImages";

	private String assetId;

	private String eventCloseDate = null;
	private String eventId;
	private String assetTypeId;
	private String state;
	private String longitude;
	private String eventName;
	private String latitude;
	private String city;

	private String eventURL;

	private String contactPhone;
	private String eventLocationName;

	private String eventState;

	private String eventAddress;

	private String eventImageURL;
	private String contactEmail;

	private String eventNextPriceChange;

	private String eventInfo;

	private String eventRegistrationURL;

	private String eventDescription;

	private String eventDetails;

	private String eventCity;

	private String eventSubEvents;

	private List<String> metaInterestNames;

	private List<Topic> assetTopics;

	/**
	 * Starts at REG_NONE. setDetails replaces it only when a status key is present and non-null,
	 * and any text not in the mapping also becomes REG_NONE.
	 */
	private EventRegStatus eventRegStatus = EventRegStatus.REG_NONE;

	private List<String> assetImages;

	public Event() {
		super();
	}

	/**
	 * Returns null for REG_NONE, REG_FAILURE and a null status. Putting a null value into an
	 * org.json JSONObject removes the key, so toJson writes no status key in those cases. A later
	 * setDetails then leaves the status at REG_NONE.
	 */
	private String convertRegStatusToString(EventRegStatus regStatus) {
		String result = null;
		if (regStatus == EventRegStatus.REG_OPEN)
			result = "reg-open";
		else if (regStatus == EventRegStatus.REG_CLOSED)
			result = "reg-closed";
		else if (regStatus == EventRegStatus.REG_UNAVAILABLE)
			result = "reg-unavailable";
		else if (regStatus == EventRegStatus.REG_NOT_OPEN)
			result = "reg-not-open";

		return result;
	}

	/**
	 * Needs an exact, case-sensitive match. For example, "Reg-Open", an empty string or null all
	 * give REG_NONE.
	 */
	private EventRegStatus convertStringToRegStatus(String regStatus) {
		EventRegStatus result = EventRegStatus.REG_NONE;
		if (regStatus != null) {
			if (regStatus.equals("reg-open"))
				result = EventRegStatus.REG_OPEN;
			else if (regStatus.equals("reg-closed"))
				result = EventRegStatus.REG_CLOSED;
			else if (regStatus.equals("reg-unavailable"))
				result = EventRegStatus.REG_UNAVAILABLE;
			else if (regStatus.equals("reg-not-open"))
				result = EventRegStatus.REG_NOT_OPEN;
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Event))
			return false;

		Event event = (Event) o;

		if (eventDate != null ? !eventDate.equals(event.eventDate) : event.eventDate != null)
			return false;
		if (assetId != null ? !assetId.equals(event.assetId) : event.assetId != null)
			return false;
		if (eventId != null ? !eventId.equals(event.eventId) : event.eventId != null)
			return false;
		if (assetTypeId != null ? !assetTypeId.equals(event.assetTypeId) : event.assetTypeId != null)
			return false;
		if (state != null ? !state.equals(event.state) : event.state != null)
			return false;
		if (longitude != null ? !longitude.equals(event.longitude) : event.longitude != null)
			return false;
		if (eventName != null ? !eventName.equals(event.eventName) : event.eventName != null)
			return false;
		if (latitude != null ? !latitude.equals(event.latitude) : event.latitude != null)
			return false;
		if (city != null ? !city.equals(event.city) : event.city != null)
			return false;
		if (eventURL != null ? !eventURL.equals(event.eventURL) : event.eventURL != null)
			return false;
		if (contactPhone != null ? !contactPhone.equals(event.contactPhone) : event.contactPhone != null)
			return false;
		if (eventLocationName != null ? !eventLocationName.equals(event.eventLocationName) : event.eventLocationName != null)
			return false;
		if (eventState != null ? !eventState.equals(event.eventState) : event.eventState != null)
			return false;
		if (eventAddress != null ? !eventAddress.equals(event.eventAddress) : event.eventAddress != null)
			return false;
		if (eventImageURL != null ? !eventImageURL.equals(event.eventImageURL) : event.eventImageURL != null)
			return false;
		if (contactEmail != null ? !contactEmail.equals(event.contactEmail) : event.contactEmail != null)
			return false;
		if (eventNextPriceChange != null ? !eventNextPriceChange.equals(event.eventNextPriceChange) : event.eventNextPriceChange != null)
			return false;
		if (eventInfo != null ? !eventInfo.equals(event.eventInfo) : event.eventInfo != null)
			return false;
		if (eventCloseDate != null ? !eventCloseDate.equals(event.eventCloseDate) : event.eventCloseDate != null)
			return false;
		if (eventRegistrationURL != null ? !eventRegistrationURL.equals(event.eventRegistrationURL)
				: event.eventRegistrationURL != null)
			return false;
		if (eventDescription != null ? !eventDescription.equals(event.eventDescription) : event.eventDescription != null)
			return false;
		if (eventDetails != null ? !eventDetails.equals(event.eventDetails) : event.eventDetails != null)
			return false;
		if (eventCity != null ? !eventCity.equals(event.eventCity) : event.eventCity != null)
			return false;
		if (eventSubEvents != null ? !eventSubEvents.equals(event.eventSubEvents) : event.eventSubEvents != null)
			return false;
		if (metaInterestNames != null ? !metaInterestNames.equals(event.metaInterestNames) : event.metaInterestNames != null)
			return false;
		if (assetTopics != null ? !assetTopics.equals(event.assetTopics) : event.assetTopics != null)
			return false;
		return eventRegStatus == event.eventRegStatus;

	}

	public String getAssetId() {
		return assetId;
	}

	public List<String> getAssetImages() {
		return assetImages;
	}

	public List<Topic> getAssetTopics() {
		return assetTopics;
	}

	public String getAssetTypeId() {
		return assetTypeId;
	}

	/**
	 * Falls back to eventCity when city is null or empty. For example, city "" and eventCity
	 * "Austin" give "Austin". If both are empty, it returns eventCity as it stands, which may be
	 * null or "".
	 */
	public String getCity() {
		if (TextUtils.isEmpty(city))
			return eventCity;
		return city;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getEventAddress() {
		return eventAddress;
	}

	/**
	 * Mirror of getCity: it prefers eventCity and falls back to city when eventCity is null or
	 * empty.
	 */
	public String getEventCity() {
		if (TextUtils.isEmpty(eventCity))
			return city;
		return eventCity;
	}

	/**
	 * Parses on every call and returns a new Date. It gives null both for an empty string, logged
	 * at info level, and for text the format rejects, logged as an error, so callers cannot tell
	 * the two cases apart by the result.
	 */
	public Date getEventCloseDate() {
		Date closeDate = null;
		if (TextUtils.isEmpty(this.eventCloseDate)) {
			Log.i(LOG_TAG, "Event Close Date is NULL");
		} else {
			try {
				closeDate = EVENT_DATE_FORMAT.parse(this.eventCloseDate);
			} catch (ParseException e) {
				Log.e(LOG_TAG, "cannot parse the eventCloseDate string(" + this.eventCloseDate + ")", e);
			}
		}

		return closeDate;
	}

	public String getEventCloseDateByString() {
		return eventCloseDate;
	}

	/**
	 * Same parsing as getEventCloseDate, applied to eventDate; the local variable has the field's
	 * name, so the field is reached through this.
	 */
	public Date getEventDate() {
		Date eventDate = null;

		if (TextUtils.isEmpty(this.eventDate)) {
			Log.i(LOG_TAG, "Event Date is NULL");
		} else {
			try {
				eventDate = EVENT_DATE_FORMAT.parse(this.eventDate);
			} catch (ParseException e) {
				Log.e(LOG_TAG, "cannot parse the eventDate string(" + this.eventDate + ")", e);
			}
		}

		return eventDate;
	}

	public String getEventDateString() {
		return eventDate;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public String getEventDetails() {
		return eventDetails;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventImageURL() {
		return eventImageURL;
	}

	public String getEventInfo() {
		return eventInfo;
	}

	public String getEventLocationName() {
		return eventLocationName;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventNextPriceChange() {
		return eventNextPriceChange;
	}

	public EventRegStatus getEventRegStatus() {
		return eventRegStatus;
	}

	public String getEventRegistrationURL() {
		return eventRegistrationURL;
	}

	/**
	 * Prefers eventState and falls back to state when eventState is null or empty.
	 */
	public String getEventState() {
		if (TextUtils.isEmpty(eventState))
			return state;
		return eventState;
	}

	public String getEventSubEvents() {
		return eventSubEvents;
	}

	public String getEventURL() {
		return eventURL;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Reads the eventCity and eventState fields directly instead of going through the fallback
	 * getters, so values held only in city or state are not used here.
	 */
	public String getLocationNameForShowing() {
		return eventCity + ", " + eventState;
	}

	public String getLongitude() {
		return longitude;
	}

	public List<String> getMetaInterestNames() {
		return metaInterestNames;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getOrganizationUrl() {
		return organizationUrl;
	}

	/**
	 * Prefers state and falls back to eventState when state is null or empty.
	 */
	public String getState() {
		if (TextUtils.isEmpty(state))
			return eventState;
		return state;
	}

	/**
	 * Parses eventSubEvents as a JSON array on every call and returns a new list. A null or empty
	 * string gives an empty list. On a JSONException the error is logged and the sub-events built
	 * before the failure are kept: if the element at index 2 is not an object, the list returned
	 * holds the first two.
	 */
	public List<SubEvent> getSubEventList() {
		ArrayList<SubEvent> subEventList = new ArrayList<Event.SubEvent>();
		if (eventSubEvents != null && eventSubEvents.length() > 0) {
			try {
				JSONArray jsonArray = new JSONArray(eventSubEvents);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					SubEvent subEvent = new SubEvent(obj);
					subEventList.add(subEvent);
				}
			} catch (JSONException e) {
				Log.e(LOG_TAG, "Cannot parse eventSubEvents", e);
			}
		}
		return subEventList;
	}

	@Override
	public int hashCode() {
		int result = eventDate != null ? eventDate.hashCode() : 0;
		result = 31 * result + (assetId != null ? assetId.hashCode() : 0);
		result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
		result = 31 * result + (assetTypeId != null ? assetTypeId.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
		result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (eventURL != null ? eventURL.hashCode() : 0);
		result = 31 * result + (contactPhone != null ? contactPhone.hashCode() : 0);
		result = 31 * result + (eventLocationName != null ? eventLocationName.hashCode() : 0);
		result = 31 * result + (eventState != null ? eventState.hashCode() : 0);
		result = 31 * result + (eventAddress != null ? eventAddress.hashCode() : 0);
		result = 31 * result + (eventImageURL != null ? eventImageURL.hashCode() : 0);
		result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
		result = 31 * result + (eventNextPriceChange != null ? eventNextPriceChange.hashCode() : 0);
		result = 31 * result + (eventInfo != null ? eventInfo.hashCode() : 0);
		result = 31 * result + (eventCloseDate != null ? eventCloseDate.hashCode() : 0);
		result = 31 * result + (eventRegistrationURL != null ? eventRegistrationURL.hashCode() : 0);
		result = 31 * result + (eventDescription != null ? eventDescription.hashCode() : 0);
		result = 31 * result + (eventDetails != null ? eventDetails.hashCode() : 0);
		result = 31 * result + (eventCity != null ? eventCity.hashCode() : 0);
		result = 31 * result + (eventSubEvents != null ? eventSubEvents.hashCode() : 0);
		result = 31 * result + (metaInterestNames != null ? metaInterestNames.hashCode() : 0);
		result = 31 * result + (assetTopics != null ? assetTopics.hashCode() : 0);
		result = 31 * result + (eventRegStatus != null ? eventRegStatus.hashCode() : 0);
		return result;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setAssetTopics(List<Topic> assetTopics) {
		this.assetTopics = assetTopics;
	}

	public void setAssetTypeId(String assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	@Override
	public void setDetails(JSONObject jobj) throws JSONException {
		if (jobj != null) {
			if (jobj.has(EVENT_DATE) && !jobj.isNull(EVENT_DATE))
				eventDate = jobj.getString(EVENT_DATE);
			if (jobj.has(ASSET_ID) && !jobj.isNull(ASSET_ID))
				assetId = jobj.getString(ASSET_ID);
			if (jobj.has(EVENT_ID) && !jobj.isNull(EVENT_ID))
				eventId = jobj.getString(EVENT_ID);
			if (jobj.has(ASSET_TYPE_ID) && !jobj.isNull(ASSET_TYPE_ID))
				assetTypeId = jobj.getString(ASSET_TYPE_ID);
			if (jobj.has(STATE) && !jobj.isNull(STATE))
				state = jobj.getString(STATE);
			// If both status keys are present, the EVENT_REG_STATUS branch runs later and its
			// value wins.
			if (jobj.has(REG_STATUS) && !jobj.isNull(REG_STATUS))
				eventRegStatus = convertStringToRegStatus(jobj.getString(REG_STATUS));
			if (jobj.has(LONGITUDE) && !jobj.isNull(LONGITUDE))
				longitude = jobj.getString(LONGITUDE);
			// The name is stored with HTML decoded to plain text, so an entity such as &amp;
			// becomes &. toJson writes the decoded text back.
			if (jobj.has(EVENT_NAME) && !jobj.isNull(EVENT_NAME)) {
				eventName = jobj.getString(EVENT_NAME);
				if (!TextUtils.isEmpty(eventName))
					eventName = Html.fromHtml(eventName).toString();
			}
			if (jobj.has(LATITUDE) && !jobj.isNull(LATITUDE))
				latitude = jobj.getString(LATITUDE);
			if (jobj.has(CITY) && !jobj.isNull(CITY))
				city = jobj.getString(CITY);
			if (jobj.has(EVENT_URL) && !jobj.isNull(EVENT_URL))
				eventURL = jobj.getString(EVENT_URL);
			if (jobj.has(EVENT_REG_STATUS) && !jobj.isNull(EVENT_REG_STATUS))
				eventRegStatus = convertStringToRegStatus(jobj.getString(EVENT_REG_STATUS));
			if (jobj.has(CONTACT_PHONE) && !jobj.isNull(CONTACT_PHONE))
				contactPhone = jobj.getString(CONTACT_PHONE);
			if (jobj.has(EVENT_LOCATION_NAME) && !jobj.isNull(EVENT_LOCATION_NAME))
				eventLocationName = jobj.getString(EVENT_LOCATION_NAME);
			if (jobj.has(EVENT_STATE) && !jobj.isNull(EVENT_STATE))
				eventState = jobj.getString(EVENT_STATE);
			if (jobj.has(EVENT_ADDRESS) && !jobj.isNull(EVENT_ADDRESS))
				eventAddress = jobj.getString(EVENT_ADDRESS);
			if (jobj.has(EVENT_IMAGE_URL) && !jobj.isNull(EVENT_IMAGE_URL))
				eventImageURL = jobj.getString(EVENT_IMAGE_URL);
			if (jobj.has(CONTACT_EMAIL) && !jobj.isNull(CONTACT_EMAIL))
				contactEmail = jobj.getString(CONTACT_EMAIL);
			if (jobj.has(EVENT_NEXT_PRICE_CHANGE) && !jobj.isNull(EVENT_NEXT_PRICE_CHANGE))
				eventNextPriceChange = jobj.getString(EVENT_NEXT_PRICE_CHANGE);
			if (jobj.has(EVENT_INFO) && !jobj.isNull(EVENT_INFO))
				eventInfo = jobj.getString(EVENT_INFO);
			if (jobj.has(EVENT_CLOSE_DATE) && !jobj.isNull(EVENT_CLOSE_DATE))
				eventCloseDate = jobj.getString(EVENT_CLOSE_DATE);
			if (jobj.has(EVENT_REGISTRATION_URL) && !jobj.isNull(EVENT_REGISTRATION_URL))
				eventRegistrationURL = jobj.getString(EVENT_REGISTRATION_URL);
			if (jobj.has(EVENT_DESCRIPTION) && !jobj.isNull(EVENT_DESCRIPTION))
				eventDescription = jobj.getString(EVENT_DESCRIPTION);
			if (jobj.has(EVENT_DETAILS) && !jobj.isNull(EVENT_DETAILS))
				eventDetails = jobj.getString(EVENT_DETAILS);
			if (jobj.has(EVENT_CITY) && !jobj.isNull(EVENT_CITY))
				eventCity = jobj.getString(EVENT_CITY);
			if (jobj.has(EVENT_SUB_EVENTS) && !jobj.isNull(EVENT_SUB_EVENTS))
				eventSubEvents = jobj.getString(EVENT_SUB_EVENTS);

			// getJSONArray throws if the value is not an array, which ends setDetails with the
			// fields set so far kept. An empty array leaves the list at its earlier value instead
			// of making it empty.
			if (jobj.has(META_INTEREST_NAMES) && !jobj.isNull(META_INTEREST_NAMES)) {
				JSONArray arrMetaInterestName = jobj.getJSONArray(META_INTEREST_NAMES);
				if (arrMetaInterestName != null && arrMetaInterestName.length() > 0) {
					metaInterestNames = new ArrayList<String>();
					for (int i = 0; i < arrMetaInterestName.length(); i++)
						metaInterestNames.add(arrMetaInterestName.getString(i));
				}
			}

			// Each element must be an object, which is passed to the Topic constructor. An empty
			// array leaves assetTopics unchanged, as with the interest names.
			if (jobj.has(ASSET_TOPICS) && !jobj.isNull(ASSET_TOPICS)) {
				JSONArray arrAssetTopics = jobj.getJSONArray(ASSET_TOPICS);
				if (arrAssetTopics != null && arrAssetTopics.length() > 0) {
					assetTopics = new ArrayList<Topic>();
					for (int i = 0; i < arrAssetTopics.length(); i++)
						assetTopics.add(new Topic(arrAssetTopics.getJSONObject(i)));
				}
			}

			// Unlike the two lists above, a value that is not a JSON array is skipped here instead
			// of raising an exception.
			if (jobj.has(ASSET_IMAGES) && !jobj.isNull(ASSET_IMAGES) && (jobj.get(ASSET_IMAGES) instanceof JSONArray)) {
				JSONArray arrAssetImages = jobj.getJSONArray(ASSET_IMAGES);
				if (arrAssetImages != null && arrAssetImages.length() > 0) {
					assetImages = new ArrayList<String>();
					for (int i = 0; i < arrAssetImages.length(); i++)
						assetImages.add(arrAssetImages.getString(i));
				}
			}

			if (jobj.has(ORGANIZATION_NAME) && !jobj.isNull(ORGANIZATION_NAME))
				organizationName = jobj.getString(ORGANIZATION_NAME);

			if (jobj.has(ORGANIZATION_URL) && !jobj.isNull(ORGANIZATION_URL))
				organizationUrl = jobj.getString(ORGANIZATION_URL);
		}
	}

	public void setEventAddress(String eventAddress) {
		this.eventAddress = eventAddress;
	}

	public void setEventCity(String eventCity) {
		this.eventCity = eventCity;
	}

	public void setEventCloseDate(String eventCloseDate) {
		this.eventCloseDate = eventCloseDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public void setEventDetails(String eventDetails) {
		this.eventDetails = eventDetails;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventImageURL(String eventImageURL) {
		this.eventImageURL = eventImageURL;
	}

	public void setEventInfo(String eventInfo) {
		this.eventInfo = eventInfo;
	}

	public void setEventLocationName(String eventLocationName) {
		this.eventLocationName = eventLocationName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventNextPriceChange(String eventNextPriceChange) {
		this.eventNextPriceChange = eventNextPriceChange;
	}

	public void setEventRegStatus(EventRegStatus eventRegStatus) {
		this.eventRegStatus = eventRegStatus;
	}

	public void setEventRegistrationURL(String eventRegistrationURL) {
		this.eventRegistrationURL = eventRegistrationURL;
	}

	public void setEventState(String eventState) {
		this.eventState = eventState;
	}

	public void setEventSubEvents(String eventSubEvents) {
		this.eventSubEvents = eventSubEvents;
	}

	public void setEventURL(String eventURL) {
		this.eventURL = eventURL;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMetaInterestNames(List<String> metaInterestNames) {
		this.metaInterestNames = metaInterestNames;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Writes only non-null fields, under the same keys setDetails reads, so the string can be
	 * passed back through Event(JSONObject).
	 */
	public String toJson() {
		JSONObject jobj = new JSONObject();

		try {
			if (eventDate != null)
				jobj.put(EVENT_DATE, eventDate);
			if (assetId != null)
				jobj.put(ASSET_ID, assetId);
			if (eventId != null)
				jobj.put(EVENT_ID, eventId);
			if (assetTypeId != null)
				jobj.put(ASSET_TYPE_ID, assetTypeId);
			if (state != null)
				jobj.put(STATE, state);
			// Written under both status keys. When the conversion yields null, org.json drops the
			// key, so an event at REG_NONE or REG_FAILURE has neither key in the output.
			if (eventRegStatus != null) {
				jobj.put(REG_STATUS, convertRegStatusToString(eventRegStatus));
				jobj.put(EVENT_REG_STATUS, convertRegStatusToString(eventRegStatus));
			}
			if (longitude != null)
				jobj.put(LONGITUDE, longitude);
			if (eventName != null)
				jobj.put(EVENT_NAME, eventName);
			if (latitude != null)
				jobj.put(LATITUDE, latitude);
			if (city != null)
				jobj.put(CITY, city);
			if (eventURL != null)
				jobj.put(EVENT_URL, eventURL);
			if (contactPhone != null)
				jobj.put(CONTACT_PHONE, contactPhone);
			if (eventLocationName != null)
				jobj.put(EVENT_LOCATION_NAME, eventLocationName);
			if (eventState != null)
				jobj.put(EVENT_STATE, eventState);
			if (eventAddress!= null)
				jobj.put(EVENT_ADDRESS, eventAddress);
			if (eventImageURL != null)
				jobj.put(EVENT_IMAGE_URL, eventImageURL);
			if (contactEmail != null)
				jobj.put(CONTACT_EMAIL, contactEmail);
			if (eventNextPriceChange != null)
				jobj.put(EVENT_NEXT_PRICE_CHANGE, eventNextPriceChange);
			if (eventInfo != null)
				jobj.put(EVENT_INFO, eventInfo);
			if (eventCloseDate != null)
				jobj.put(EVENT_CLOSE_DATE, eventCloseDate);
			if (eventRegistrationURL != null)
				jobj.put(EVENT_REGISTRATION_URL, eventRegistrationURL);
			if (eventDescription != null)
				jobj.put(EVENT_DESCRIPTION, eventDescription);
			if (eventDetails != null)
				jobj.put(EVENT_DETAILS, eventDetails);
			if (eventCity != null)
				jobj.put(EVENT_CITY, eventCity);
			if (eventSubEvents != null)
				jobj.put(EVENT_SUB_EVENTS, eventSubEvents);

			// An empty list is written as [], but reading that back through setDetails leaves the
			// field null.
			if (metaInterestNames != null) {
				JSONArray arrMetaInterestName = new JSONArray();
				for (String str : metaInterestNames)
					arrMetaInterestName.put(str);

				jobj.put(META_INTEREST_NAMES, arrMetaInterestName);
			}

			if (assetTopics != null) {
				JSONArray arrAssetTopics = new JSONArray();
				for (Topic t : assetTopics)
					arrAssetTopics.put(t.toJsonObject());

				jobj.put(ASSET_TOPICS, arrAssetTopics);
			}

			if (assetImages != null) {
				JSONArray arrAssetImages = new JSONArray();
				for (String str : assetImages)
					arrAssetImages.put(str);

				jobj.put(ASSET_IMAGES, arrAssetImages);
			}

			if (organizationName != null)
				jobj.put(ORGANIZATION_NAME, organizationName);

			if (organizationUrl != null)
				jobj.put(ORGANIZATION_URL, organizationUrl);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Convert to json error.", e);
		}

		return jobj.toString();
	}

	@Override
	public String toString() {
		return "Event{" + "eventDate='" + eventDate + '\'' + ", assetId='" + assetId + '\'' + ", eventId='"
				+ eventId + '\'' + ", assetTypeId='" + assetTypeId + '\'' + ", state='" + state + '\''
				+ ", longitude='" + longitude + '\'' + ", eventName='" + eventName + '\'' + ", latitude='" + latitude
				+ '\'' + ", city='" + city + '\'' + ", eventURL='" + eventURL + '\'' + ", contactPhone='"
				+ contactPhone + '\'' + ", eventLocationName='" + eventLocationName + '\'' + ", eventState='"
				+ eventState + '\'' + ", eventAddress='" + eventAddress + '\'' + ", eventImageURL='" + eventImageURL
				+ '\'' + ", contactEmail='" + contactEmail + '\'' + ", eventNextPriceChange='" + eventNextPriceChange
				+ '\'' + ", eventInfo='" + eventInfo + '\'' + ", eventCloseDate='" + eventCloseDate + '\''
				+ ", eventRegistrationURL='" + eventRegistrationURL + '\'' + ", eventDescription='" + eventDescription
				+ '\'' + ", eventDetails='" + eventDetails + '\'' + ", eventCity='" + eventCity + '\''
				+ ", eventSubEvents='" + eventSubEvents + '\'' + ", metaInterestNames=" + metaInterestNames
				+ ", assetTopics=" + assetTopics + ", eventRegStatus=" + eventRegStatus + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventDate);
		dest.writeString(assetId);
		dest.writeString(eventId);
		dest.writeString(assetTypeId);
		dest.writeString(state);
		dest.writeString(longitude);
		dest.writeString(eventName);
		dest.writeString(latitude);
		dest.writeString(city);
		dest.writeString(eventURL);
		dest.writeString(contactPhone);
		dest.writeString(eventLocationName);
		dest.writeString(eventState);
		dest.writeString(eventAddress);
		dest.writeString(eventImageURL);
		dest.writeString(contactEmail);
		dest.writeString(eventNextPriceChange);
		dest.writeString(eventInfo);
		dest.writeString(eventCloseDate);
		dest.writeString(eventRegistrationURL);
		dest.writeString(eventDescription);
		dest.writeString(eventDetails);
		dest.writeString(eventCity);
		dest.writeString(eventSubEvents);
		dest.writeStringList(metaInterestNames);
		dest.writeTypedList(assetTopics);
		// A null status is written as REG_NONE, because the reader always expects an int ordinal.
		EventRegStatus status = eventRegStatus;
		if (status == null)
			status = EventRegStatus.REG_NONE;

		dest.writeInt(status.ordinal());
		dest.writeStringList(assetImages);
		dest.writeString(organizationName);
		dest.writeString(organizationUrl);
	}

	/**
	 * All other fields stay null, and the status stays at REG_NONE.
	 */
	public Event(String assetId) {
		super();

		this.assetId = assetId;
	}

	public Event(String assetId, String eventName) {
		super();

		this.assetId = assetId;
		this.eventName = eventName;
	}

	/**
	 * A null object gives an event with every field at its default, since setDetails ignores null.
	 * Parse errors from setDetails propagate to the caller.
	 */
	public Event(JSONObject jobj) throws JSONException {
		super();

		setDetails(jobj);
	}

	/**
	 * Reads values in the order writeToParcel wrote them. Moving, adding or removing a value on
	 * one side without the other shifts every later value into the wrong field.
	 */
	protected Event(Parcel in) {
		super();

		this.eventDate = in.readString();
		this.assetId = in.readString();
		this.eventId = in.readString();
		this.assetTypeId = in.readString();
		this.state = in.readString();
		this.longitude = in.readString();
		this.eventName = in.readString();
		this.latitude = in.readString();
		this.city = in.readString();
		this.eventURL = in.readString();
		this.contactPhone = in.readString();
		this.eventLocationName = in.readString();
		this.eventState = in.readString();
		this.eventAddress = in.readString();
		this.eventImageURL = in.readString();
		this.contactEmail = in.readString();
		this.eventNextPriceChange = in.readString();
		this.eventInfo = in.readString();
		this.eventCloseDate = in.readString();
		this.eventRegistrationURL = in.readString();
		this.eventDescription = in.readString();
		this.eventDetails = in.readString();
		this.eventCity = in.readString();
		this.eventSubEvents = in.readString();
		this.metaInterestNames = in.createStringArrayList();
		this.assetTopics = in.createTypedArrayList(Topic.CREATOR);
		int tmpEventRegStatus = in.readInt();
		// Indexes the enum by the stored ordinal. An int outside the range of constants throws
		// ArrayIndexOutOfBoundsException, so only parcels written with the same constant order can
		// be read back.
		this.eventRegStatus = EventRegStatus.values()[tmpEventRegStatus];
		this.assetImages = in.createStringArrayList();
		this.organizationName = in.readString();
		this.organizationUrl = in.readString();
	}

}
