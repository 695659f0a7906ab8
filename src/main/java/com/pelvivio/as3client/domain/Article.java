/*
 * Holds one article's text fields and its list of topics. setDetails fills it from JSON, toJson
 * writes it back as JSON text, and Parcels carry it between components. The JSON constructor
 * simply delegates to setDetails, while the no-argument constructor plus the setters builds one by
 * hand. Parcel writing and reading must keep the same field order. equals and hashCode cover the
 * same twelve fields, including the topic list.
 */
package com.pelvivio.as3client.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends Asset {

	/**
	 * Asset is Serializable, so this fixes the version of the serialized form.
	 */
	private static final long serialVersionUID = -2314404145349177479L;
	/**
	 * JSON keys shared by setDetails and toJson, so parsed and written JSON use the same names.
	 */
	private static final String TITLE = "articleTitle";
	private static final String IMAGE_URL = "imageUrl";
	private static final String TEASER_TEXT = "teaserText";
	private static final String CHANNEL = "channel";
	private static final String ARTICLE_ID = "articleId";
	private static final String ARTICLE_FOOTER = "articleFooter";
	private static final String ARTICLE_URL = "articleURL";
	private static final String ARTICLE_CHANNEL = "articleChannel";
	private static final String ARTICLE_BODY = "articleBody";
	private static final String ARTICLE_SOURCE = "articleSource";
	private static final String ARTICLE_ByLine = "articleByline";
	private static final String ASSET_TOPICS = "assetTopics";
	private static final String LOG_TAG = Article.class.getSimpleName();

	private String articleTitle;
	private String imageUrl;
	private String teaserText;
	private String channel;
	private String articleId;
	private String articleFooter;
	private String articleURL;
	private String articleChannel;
	private String articleBody;
	private String articleSource;
	private String articleByline;

	/**
	 * Null unless the JSON had a non-empty topic array or a setter supplied a list.
	 */
	private List<Topic> assetTopics;

	/**
	 * Leaves every field null, for building an article with the setters.
	 */
	public Article() {
	}

	// Parcelling part
	private Article(Parcel in) {
		// Reads in exactly the order writeToParcel writes. Reordering either side shifts every
		// later value into the wrong field.
		articleTitle = in.readString();
		articleId = in.readString();
		channel = in.readString();
		teaserText = in.readString();
		imageUrl = in.readString();
		articleSource = in.readString();
		articleBody = in.readString();
		articleByline = in.readString();
		articleFooter = in.readString();
		articleChannel = in.readString();
		articleURL = in.readString();
		// createTypedArrayList returns null when writeTypedList was given null, so a missing list
		// survives the round trip as null.
		assetTopics = in.createTypedArrayList(Topic.CREATOR);
	}

	public Article(JSONObject jsonObject) throws JSONException {
		setDetails(jsonObject);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Using instanceof lets a subclass instance equal an Article that has the same fields.
		if (!(o instanceof Article))
			return false;

		Article article = (Article) o;

		if (articleTitle != null ? !articleTitle.equals(article.articleTitle)
				: article.articleTitle != null)
			return false;
		if (imageUrl != null ? !imageUrl.equals(article.imageUrl)
				: article.imageUrl != null)
			return false;
		if (teaserText != null ? !teaserText.equals(article.teaserText)
				: article.teaserText != null)
			return false;
		if (channel != null ? !channel.equals(article.channel)
				: article.channel != null)
			return false;
		if (articleId != null ? !articleId.equals(article.articleId)
				: article.articleId != null)
			return false;
		if (articleFooter != null ? !articleFooter
				.equals(article.articleFooter)
				: article.articleFooter != null)
			return false;
		if (articleURL != null ? !articleURL.equals(article.articleURL)
				: article.articleURL != null)
			return false;
		if (articleChannel != null ? !articleChannel
				.equals(article.articleChannel) : article.articleChannel != null)
			return false;
		if (articleBody != null ? !articleBody.equals(article.articleBody)
				: article.articleBody != null)
			return false;
		if (articleSource != null ? !articleSource
				.equals(article.articleSource) : article.articleSource != null)
			return false;
		if (articleByline != null ? !articleByline
				.equals(article.articleByline) : article.articleByline != null)
			return false;
		// List equality compares the topics in order, using Topic.equals for each one.
		return assetTopics != null ? assetTopics.equals(article.assetTopics)
				: article.assetTopics == null;

	}

	public String getArticleBody() {
		return articleBody;
	}

	public String getArticleByline() {
		return articleByline;
	}

	public String getArticleChannel() {
		return articleChannel;
	}

	public String getArticleFooter() {
		return articleFooter;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleSource() {
		return articleSource;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public List<Topic> getAssetTopics() {
		return assetTopics;
	}

	public String getChannel() {
		return channel;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTeaserText() {
		return teaserText;
	}

	@Override
	public int hashCode() {
		// Combines the same twelve fields that equals compares, with 31 as the multiplier and 0
		// for null, so equal articles always hash equal.
		int result = articleTitle != null ? articleTitle.hashCode() : 0;
		result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
		result = 31 * result + (teaserText != null ? teaserText.hashCode() : 0);
		result = 31 * result + (channel != null ? channel.hashCode() : 0);
		result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
		result = 31 * result
				+ (articleFooter != null ? articleFooter.hashCode() : 0);
		result = 31 * result + (articleURL != null ? articleURL.hashCode() : 0);
		result = 31 * result
				+ (articleChannel != null ? articleChannel.hashCode() : 0);
		result = 31 * result
				+ (articleBody != null ? articleBody.hashCode() : 0);
		result = 31 * result
				+ (articleSource != null ? articleSource.hashCode() : 0);
		result = 31 * result
				+ (articleByline != null ? articleByline.hashCode() : 0);
		result = 31 * result
				+ (assetTopics != null ? assetTopics.hashCode() : 0);
		return result;
	}

	public void setArticleBody(String articleBody) {
		this.articleBody = articleBody;
	}

	public void setArticleByline(String articleByline) {
		this.articleByline = articleByline;
	}

	public void setArticleChannel(String articleChannel) {
		this.articleChannel = articleChannel;
	}

	public void setArticleFooter(String articleFooter) {
		this.articleFooter = articleFooter;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setArticleSource(String articleSource) {
		this.articleSource = articleSource;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}

	public void setAssetTopics(List<Topic> assetTopics) {
		this.assetTopics = assetTopics;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Copies only keys that are present and not JSON null. Calling it again on an existing Article
	 * therefore overwrites those fields and keeps the rest. A null object changes nothing.
	 */
	@Override
	public void setDetails(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
	        if (jsonObject.has(TITLE) && !jsonObject.isNull(TITLE)) {
	        	articleTitle = jsonObject.getString(TITLE);
	        	// The title is HTML-decoded, so "Tom &amp; Jerry" becomes "Tom & Jerry", and
	        	// toJson later writes the decoded text rather than the original.
	        	if (!TextUtils.isEmpty(articleTitle)) {
	        		articleTitle = Html.fromHtml(articleTitle).toString();
	        	}
	        }
	        if (jsonObject.has(IMAGE_URL) && !jsonObject.isNull(IMAGE_URL)) {
	        	imageUrl = jsonObject.getString(IMAGE_URL);
	        }
	        if (jsonObject.has(TEASER_TEXT) && !jsonObject.isNull(TEASER_TEXT)) {
	        	teaserText = jsonObject.getString(TEASER_TEXT);
	        }
	        if (jsonObject.has(CHANNEL) && !jsonObject.isNull(CHANNEL)) {
	        	channel = jsonObject.getString(CHANNEL);
	        }
	        if (jsonObject.has(ARTICLE_ID) && !jsonObject.isNull(ARTICLE_ID)) {
	        	articleId = jsonObject.getString(ARTICLE_ID);
	        }
	        if (jsonObject.has(ARTICLE_FOOTER) && !jsonObject.isNull(ARTICLE_FOOTER)) {
	        	articleFooter = jsonObject.getString(ARTICLE_FOOTER);
	        }
			if (jsonObject.has(ARTICLE_URL) && !jsonObject.isNull(ARTICLE_URL)) {
				articleURL = jsonObject.getString(ARTICLE_URL);
			}
	        if (jsonObject.has(ARTICLE_CHANNEL) && !jsonObject.isNull(ARTICLE_CHANNEL)) {
	        	articleChannel = jsonObject.getString(ARTICLE_CHANNEL);
	        }
	        if (jsonObject.has(ARTICLE_BODY) && !jsonObject.isNull(ARTICLE_BODY)) {
	        	articleBody = jsonObject.getString(ARTICLE_BODY);
	        }
	        if (jsonObject.has(ARTICLE_SOURCE) && !jsonObject.isNull(ARTICLE_SOURCE)) {
	        	articleSource = jsonObject.getString(ARTICLE_SOURCE);
	        }
	        if (jsonObject.has(ARTICLE_ByLine) && !jsonObject.isNull(ARTICLE_ByLine)) {
	        	articleByline = jsonObject.getString(ARTICLE_ByLine);
	        }
	        if (jsonObject.has(ASSET_TOPICS) && !jsonObject.isNull(ASSET_TOPICS)) {
	        	JSONArray assetTopicsJSONArray = jsonObject.getJSONArray(ASSET_TOPICS);
	        	// An empty array leaves assetTopics unchanged, so a new Article keeps null rather
	        	// than getting an empty list.
	        	if (assetTopicsJSONArray != null && assetTopicsJSONArray.length() > 0) {
	        		assetTopics = new ArrayList<Topic>();
	        		for (int i = 0; i < assetTopicsJSONArray.length(); i++) {
	        			// getJSONObject throws JSONException for an element that is not an object.
	        			// That ends the parse with the earlier fields already assigned.
	        			JSONObject topicJsonObject = assetTopicsJSONArray.getJSONObject(i);
	        			Topic topic = new Topic(topicJsonObject);
	        			assetTopics.add(topic);
	        		}
	        	}
	        }
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTeaserText(String teaserText) {
		this.teaserText = teaserText;
	}

  /**
   * Omits null fields. Topics are written through Topic.toJsonObject, and a non-null but empty
   * list is written as an empty array.
   */
  public String toJson() {
    JSONObject articleJson = new JSONObject();
    try{
      if(articleTitle != null) {
        articleJson.put(TITLE, articleTitle);
      }
      if(imageUrl != null) {
        articleJson.put(IMAGE_URL, imageUrl);
      }
      if(teaserText != null) {
        articleJson.put(TEASER_TEXT, teaserText);
      }
      if(channel != null) {
        articleJson.put(CHANNEL, channel);
      }
      if(articleId != null) {
        articleJson.put(ARTICLE_ID, articleId);
      }
      if(articleFooter != null) {
        articleJson.put(ARTICLE_FOOTER, articleFooter);
      }
			if(articleURL != null) {
				articleJson.put(ARTICLE_URL, articleURL);
			}
      if(articleChannel != null) {
        articleJson.put(ARTICLE_CHANNEL, articleChannel);
      }
      if(articleBody != null) {
        articleJson.put(ARTICLE_BODY, articleBody);
      }
      if(articleSource != null) {
        articleJson.put(ARTICLE_SOURCE, articleSource);
      }
      if(articleByline != null) {
        articleJson.put(ARTICLE_ByLine, articleByline);
      }
      if(assetTopics != null) {
        JSONArray jsonArray = new JSONArray();
        for (Topic topic : assetTopics) {
          jsonArray.put(topic.toJsonObject());
        }
        articleJson.put(ASSET_TOPICS, jsonArray);
      }
    }catch (JSONException e) {
			// The error is logged and the fields added so far are still returned as JSON text, so
			// the result may be partial.
			Log.e(LOG_TAG, "Convert to json error.", e);
    }
    return articleJson.toString();
  }

	@Override
	public String toString() {
		// Includes every field, with the body in full and the topics through their own toString.
		return "Article{" + "articleTitle='" + articleTitle + '\''
				+ ", imageUrl='" + imageUrl + '\'' + ", teaserText='"
				+ teaserText + '\'' + ", channel='" + channel + '\''
				+ ", articleId='" + articleId + '\'' + ", articleFooter='"
				+ articleFooter + '\'' + ", articleURL='" + articleURL + '\'' + ", articleChannel='" + articleChannel + '\''
				+ ", articleBody='" + articleBody + '\'' + ", articleSource='"
				+ articleSource + '\'' + ", articleByline='" + articleByline
				+ '\'' + ", assetTopics=" + assetTopics + '}';
	}

	/**
	 * Lets Android rebuild an Article from a Parcel through the private constructor.
	 */
	public static final Creator<Article> CREATOR = new Creator<Article>() {
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the parcel layout that the private constructor reads.
		dest.writeString(articleTitle);
		dest.writeString(articleId);
		dest.writeString(channel);
		dest.writeString(teaserText);
		dest.writeString(imageUrl);
		dest.writeString(articleSource);
		dest.writeString(articleBody);
		dest.writeString(articleByline);
		dest.writeString(articleFooter);
		dest.writeString(articleChannel);
		dest.writeString(articleURL);
		dest.writeTypedList(assetTopics);
	}
}
