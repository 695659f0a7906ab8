/*
 * Feeds a RecyclerView of account settings rows from a DataSource that keeps two parallel lists,
 * row types and row data, rebuilt together. getItemViewType turns a row's type into its enum
 * ordinal, onCreateViewHolder maps that ordinal to a layout and a holder, and onBindViewHolder
 * hands the row's data object to the holder's bind. setUserProfile fills the source and produces a
 * single display-name row. Click listeners receive the view, the position and a fixed number
 * chosen for each holder. The constructor runs injection before it builds DataSource from app, so
 * app must be set by then.
 */
package com.pelvivio.fnd.mobile.activities.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ids.BoolIds;
import ids.LayoutIds;
import ids.ViewIds;
import injection.Injector;

import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.consumer.data.model.UserProfile;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.widgets.CircleFadingNetworkImageView;
import com.pelvivio.fnd.mobile.widgets.KidFlagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter
{

	/**
	 * Base row holder. By default the whole row is clickable and reports its adapter position
	 * together with the viewType number given at construction.
	 */
	public static abstract class AbsAccountSettingsHolder extends RecyclerView.ViewHolder
			implements
				View.OnClickListener
	{
		protected TYPE		type;
		protected Context	context;
		protected int		viewType;

		public enum TYPE
		{
			HINT, DISPLAY_NAME, KID, LINK, CREDIT_CARD

		}

		public interface OnItemClickListener
		{
			public abstract void onItemClick (View view , int pos , int viewType);
		}

		protected OnItemClickListener	clickListener;

		public AbsAccountSettingsHolder (Context context , View itemView)
		{
			this(context, itemView, null, 0);
		}

		/**
		 * viewType here is a number passed back to the listener, chosen by each holder.
		 * DisplayNameHolder passes 1, KidHolder 2 and LinkHolder 0.
		 */
		public AbsAccountSettingsHolder (Context context , View itemView , OnItemClickListener clickListener , int viewType)
		{
			super(itemView);
			this.context = context;
			this.viewType = viewType;
			this.clickListener = clickListener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick (View v)
		{
			// Holders built without a listener, such as HintHolder, ignore clicks.
			// getAdapterPosition returns NO_POSITION (-1) when the row is being removed.
			if (clickListener != null)
			{
				clickListener.onItemClick(v, getAdapterPosition(), viewType);
			}
		}

		public abstract void bind (Object data);
	}

	public static class DataSource implements Serializable
	{

		/**
		 * Counts the fixed rows added on top of credit cards. columnCount adds
		 * COUNT_OF_STATIC_COLUMN_ON_COM for the display-name row.
		 */
		private static final int	COUNT_OF_STATIC_COLUMN_ON_KIDS	= 2;
		private static final int	COUNT_OF_STATIC_COLUMN_ON_COM	= 1;
		private UserProfile			mUserProfile;
		private List<KidProfile>	mKidList;

		private int					mKidsCount;
		private int					mCreditCardCount;

		/**
		 * The type at index i of mColumnTypeList describes the data at index i of mColumnDataList.
		 */
		private List<AbsAccountSettingsHolder.TYPE>			mColumnTypeList					= new ArrayList<AbsAccountSettingsHolder.TYPE>();
		private List				mColumnDataList					= new ArrayList();
		private ActiveAndroidApplication			mApp;

		public DataSource(ActiveAndroidApplication app) {
			mApp = app;
		}
		/**
		 * Creates the list on first use; mKidsCount always mirrors its size.
		 */
		void addKid (KidProfile kid)
		{
			if (mKidList == null)
			{
				mKidList = new ArrayList<KidProfile>();
			}
			mKidList.add(kid);
			mKidsCount = mKidList.size();

		}

		/**
		 * Returns zero rows until a profile is set, then the credit card count plus one. For
		 * example, 0 cards gives 1 row, the single entry updateDataSource adds.
		 */
		int columnCount ()
		{
			if (null == mUserProfile)
				return 0;

			return mCreditCardCount + COUNT_OF_STATIC_COLUMN_ON_COM;
		}

		AbsAccountSettingsHolder.TYPE columnType (int pos)
		{
			return mColumnTypeList.get(pos);
		}

		/**
		 * Removes only the first entry equal to kid and updates the count. A kid not in the list
		 * leaves it unchanged.
		 */
		void deleteKid (KidProfile kid)
		{
			if (mKidList.contains(kid))
			{
				for (int i = 0; i < mKidList.size(); i++)
				{
					if (mKidList.get(i)
							.equals(kid))
					{
						mKidList.remove(i);
						mKidsCount = mKidList.size();
						break;
					}
				}

			}
		}

		/**
		 * columnPos must be below the size of the lists built by updateDataSource.
		 */
		Object getData (int columnPos)
		{
			return mColumnDataList.get(columnPos);
		}

		/**
		 * A null list is accepted and counts as zero kids.
		 */
		void setKidList (List<KidProfile> kids)
		{
			mKidList = kids;
			mKidsCount = (kids == null ? 0 : kids.size());
		}

		void setUserProfile (UserProfile userProfile)
		{
			mUserProfile = userProfile;
		}

		/**
		 * Clears both lists before refilling them so no stale rows survive. The profile is the
		 * only entry added.
		 */
		void updateDataSource ()
		{
			mColumnTypeList.clear();
			mColumnDataList.clear();
			mColumnTypeList.add(AbsAccountSettingsHolder.TYPE.DISPLAY_NAME);
			mColumnDataList.add(mUserProfile);
		}
	}

	private final DataSource					dataSource;
	private AbsAccountSettingsHolder.OnItemClickListener	itemClickListener;
	ActiveAndroidApplication app;
	public SettingsAdapter(Context context, AbsAccountSettingsHolder.OnItemClickListener listener) {
		this.itemClickListener = listener;
		Injector.from(context).injectSettingsAdapter(this);
		this.dataSource = new DataSource(this.app);
	}
	public void bindViewHolder (AbsAccountSettingsHolder absHolder , int position)
	{
		Object data = dataSource.getData(position);
		absHolder.bind(data);
	}

	@Override
	public AbsAccountSettingsHolder onCreateViewHolder (ViewGroup parent , int viewType)
	{
		AbsAccountSettingsHolder holder = null;
		View v;
		// TYPE ordinals serve as the RecyclerView view types, matching getItemViewType.
		if (AbsAccountSettingsHolder.TYPE.HINT.ordinal() == viewType)
		{
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_settings_hint, parent, false);
			holder = new HintHolder(this.app , v);
		}
		else if (AbsAccountSettingsHolder.TYPE.DISPLAY_NAME.ordinal() == viewType)
		{
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_settings_display_name, parent, false);
			holder = new DisplayNameHolder(this.app , v, itemClickListener , 1);
		}
		else if (AbsAccountSettingsHolder.TYPE.KID.ordinal() == viewType)
		{
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_settings_kid, parent, false);
			holder = new KidHolder(this.app , v, itemClickListener , 2);
		}
		else if (AbsAccountSettingsHolder.TYPE.LINK.ordinal() == viewType)
		{
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_settings_link, parent, false);
			holder = new LinkHolder(this.app , v, itemClickListener);
		}

		return holder;
	}

	/**
	 * The source is rebuilt before notifyDataSetChanged so the RecyclerView re-reads the item
	 * count and types from the new lists.
	 */
	public synchronized void setUserProfile (UserProfile userProfile)
	{
		dataSource.setUserProfile(userProfile);
		dataSource.updateDataSource();
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount ()
	{
		return dataSource.columnCount();
	}

	@Override
	public int getItemViewType (int position)
	{
		return dataSource.columnType(position)
				.ordinal();
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder , int position)
	{
		bindViewHolder((AbsAccountSettingsHolder) holder, position);
	}

	public static class DisplayNameHolder extends AbsAccountSettingsHolder
	{
		private final TextView						emailView;
		private final CircleFadingNetworkImageView	avatarView;

		public DisplayNameHolder (Context context , View itemView , OnItemClickListener clickListener , int viewType)
		{
			super(context, itemView, clickListener, viewType);
			type = AbsAccountSettingsHolder.TYPE.DISPLAY_NAME;

			emailView = (TextView) itemView.findViewById(ViewIds.email_text);
			avatarView = (CircleFadingNetworkImageView) itemView.findViewById(ViewIds.avatar_image);

			View editView = itemView.findViewById(ViewIds.edit_area);

			// Only the edit area reacts to clicks, not the whole row
			itemView.setOnClickListener(null);
			editView.setOnClickListener(v -> onEditClicked(v));

			// Whether the edit icon shows comes from a boolean resource.
			boolean showEditButton = context.getResources().getBoolean(BoolIds.show_edit_icon);
			itemView.findViewById(ViewIds.edit_icon).setVisibility(showEditButton ? View.VISIBLE : View.GONE);
		}

		private void onEditClicked(View v) {
			// Reports 1 as the type number, whatever viewType the holder was built with.
			clickListener.onItemClick(v , getAbsoluteAdapterPosition() , 1);
		}

		@Override
		public void bind (Object data)
		{
			if (data != null && data instanceof UserProfile)
			{
				UserProfile profile = (UserProfile) data;

				emailView.setText(profile.getEmail());

				String url = profile.getAvatarUrl();
				// Loads only non-empty http or https URLs; otherwise the avatar view keeps what it
				// already shows.
				if (AppUtils.isNotEmpty(url) && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)))
				{
					avatarView.loadImageUrl(url, ActiveAndroidApplication.getImageLoader());
				}

			}
		}

	}

	public static class HintHolder extends AbsAccountSettingsHolder
	{
		private TextView	hintView;

		public HintHolder (Context context , View itemView)
		{
			super(context, itemView);
			type = AbsAccountSettingsHolder.TYPE.HINT;
			hintView = (TextView) itemView.findViewById(ViewIds.hint_text);

		}

		@Override
		public void bind (Object data)
		{
			if (data == null)
				return;

			// Accepts any object and shows its string form in upper case.
			String hint = data.toString();
			hintView.setText(hint.toUpperCase());
		}

	}

	public static class KidHolder extends AbsAccountSettingsHolder
	{
		private TextView	nicknameView;

		private KidFlagView	flagView;
		private TextView	ageView;

		public KidHolder (Context context , View itemView , OnItemClickListener clickListener , int viewType)
		{
			super(context, itemView, clickListener, viewType);
			type = AbsAccountSettingsHolder.TYPE.KID;
			nicknameView = (TextView) itemView.findViewById(ViewIds.kid_nickname);
			flagView = (KidFlagView) itemView.findViewById(ViewIds.kid_flag);

			ageView = (TextView) itemView.findViewById(ViewIds.kid_age);
		}

		@Override
		public void bind (Object data)
		{
			if (data == null || !(data instanceof KidProfile))
				return;
			KidProfile profile = (KidProfile) data;
			nicknameView.setText(profile.getNickname());
			flagView.setFillColor(profile.getColor());
			// The flag letter is the nickname's first character in upper case, so the nickname
			// must not be empty or substring throws. An age of 5 renders as "5 YEARS OLD".
			flagView.setLetter(profile.getNickname()
					.substring(0, 1)
					.toUpperCase());
			ageView.setText(profile.getAge() + " YEARS OLD");
		}
	}

	public static class LinkHolder extends AbsAccountSettingsHolder
	{
		private final TextView	linkView;

		public LinkHolder (Context context , View itemView , OnItemClickListener clickListener)
		{
			super(context, itemView, clickListener, 0);
			type = AbsAccountSettingsHolder.TYPE.LINK;
			linkView = (TextView) itemView.findViewById(ViewIds.link_text);
			// Only the link button is clickable; the row-wide listener set by the base constructor
			// is removed.
			itemView.findViewById(ViewIds.link_button)
					.setOnClickListener(this);
			itemView.setOnClickListener(null);
		}

		@Override
		public void bind (Object data)
		{

		}

		@Override
		public void onClick (View v)
		{
			if (clickListener != null)
			{
				// Reports the same way as the base class but uses getAbsoluteAdapterPosition.
				clickListener.onItemClick(v, getAbsoluteAdapterPosition(), viewType);
			}
		}
	}

}
