/*
 * Shows a three-page swipeable welcome carousel with a row of dot indicators and sign-in and
 * sign-up buttons, and sends logged-in users onward. onCreate injects the session, sets the layout
 * and runs the login routing. Users whose active user has kids go to the main screen, and other
 * logged-in users go to the add-kid screen; either way this screen finishes. The buttons open the
 * passport screen for a result under request code 101. A successful result reruns the routing with
 * the kid load skipped.
 */
package com.pelvivio.fnd.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import injection.Injector;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WelcomeActivity extends ActiveBaseActivity
{
  private static final String TAG = "WelcomeActivity";

  /**
   * The adapter's page count and the number of indicator dots both come from this array's length,
   * so adding an entry adds a page and a dot together.
   */
  public static final Integer[] PAGE_IMAGES = { DrawableRes.welcome_1, DrawableRes.welcome_2, DrawableRes.welcome_3 };

  @Inject
  ActiveSession accountModel;

  /**
   * One ImageView per page, in page order, so selectIndicator can index it by pager position.
   */
  private List indicators;
  private LinearLayout indicatorLayout;
  private ViewPager viewPager;
  private WelcomePagerAdapter pagerAdapter;

  /**
   * The flag travels as EXTRA_SKIP_LOAD_KIDS, which AddKidActivity reads to decide whether to
   * start its account load. Finishing keeps the welcome screen off the back stack.
   */
  private void gotoAddKid(boolean skipLoadingKids)
  {
    Intent intent = new Intent(this, AddKidActivity.class);
    intent.putExtra("EXTRA_SKIP_LOAD_KIDS", skipLoadingKids);
    startActivity(intent);
    finish();
  }

  private void gotoMain()
  {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  /**
   * The request code must match the 101 checked in onActivityResult. createAccount becomes
   * EXTRA_CREATE_ACCOUNT, which makes PassportActivity open sign-up instead of sign-in.
   */
  private void gotoPassport(boolean createAccount)
  {
    Intent intent = new Intent(this, PassportActivity.class);
    intent.putExtra("EXTRA_CREATE_ACCOUNT", createAccount);
    startActivityForResult(intent, 101);
  }

  private void setupViews()
  {
    viewPager = (ViewPager)findViewById(IdRes.pager);
    pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), PAGE_IMAGES.length);
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {

      }

      @Override public void onPageSelected(int position)
      {
        // Keeps the dots in step with swipes; the initial page is set separately at the end of
        // setupViews.
        selectIndicator(position);
      }

      @Override public void onPageScrollStateChanged(int state)
      {

      }
    });

    // setup indicators
    final int dotsize = getResources().getDimensionPixelOffset(DimenRes.default_horiz_padding);
    // The horizontal padding dimension serves as each dot's width and height and as the gap
    // between dots.
    indicatorLayout = (LinearLayout)findViewById(IdRes.indicator_layout);
    indicators = new ArrayList();
    for (int i = 0; i < PAGE_IMAGES.length; i++)
    {
      ImageView indicator = (ImageView)View.inflate(this, LayoutRes.view_indicator, null);
      indicators.add(indicator);
      indicatorLayout.addView(indicator);
      // The params are read after addView because the dot is inflated with a null root and only
      // gets default LinearLayout params when it is added to the layout.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(((ImageView)indicators.get(i)).getLayoutParams());
      layoutParams.width = dotsize;
      layoutParams.height = dotsize;
      // Only dots after the first get a left margin. With three dots the row spans 3 dot widths
      // plus 2 gaps, which is 5 × dotsize.
      if (i != 0)
      {
        layoutParams.leftMargin = dotsize;
      }
    }
    // Highlights page 0 directly because the pager does not report a selection for its starting
    // page.
    selectIndicator(0);

    Button signIn = (Button)findViewById(IdRes.sign_in_btn);
    Button signUp = (Button)findViewById(IdRes.sign_up_btn);

    signIn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        gotoPassport(false);
      }
    });

    signUp.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        gotoPassport(true);
      }
    });

  }

  /**
   * Paints the dot at position white and every other dot grey; a position outside the list leaves
   * all of them grey.
   */
  private void selectIndicator(int position)
  {
    for (int i = 0; i < indicators.size(); i++)
    {
      if (i == position)
      {
        ((ImageView)indicators.get(i)).setImageResource(DrawableRes.white_dot);
      }
      else
      {
        ((ImageView)indicators.get(i)).setImageResource(DrawableRes.grey_dot);
      }
    }
  }

  /**
   * Does nothing when not logged in, so the carousel stays up. A null active user is routed like a
   * user with no kids.
   */
  private void routeAfterLogin(boolean skipLoadingKids)
  {
    if (accountModel.isLoggedIn())
    {
      if (accountModel.getActiveUser() != null && accountModel.getActiveUser().hasKids())
      {
        // Already sign in, show home page
        gotoMain();
      }
      else
      {
        // can be for create profile option or update kid profiles
        gotoAddKid(skipLoadingKids);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful passport result routes onward; a cancel leaves the welcome screen showing.
    // It passes true because PassportActivity sets RESULT_OK only from onAccountLoaded, after
    // storing the active user.
    if (requestCode == 101 && resultCode == RESULT_OK)
    {
      routeAfterLogin(true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Injection must come before routeAfterLogin, which reads accountModel.
    Injector.getAppComponent(this).inject(this);

    setContentView(LayoutRes.activity_welcome);
    // finish() does not return from onCreate, so setupViews still runs even after a redirect.
    routeAfterLogin(false);
    setupViews();
  }

  /**
   * Shows one carousel image. The "resId" argument holds the page index into PAGE_IMAGES.
   */
  public static class WelcomeImageFragment extends Fragment
  {
    private ImageView imageView;
    private int pageIndex;

    static WelcomeImageFragment newInstance(int position)
    {
      WelcomeImageFragment fragment = new WelcomeImageFragment();
      Bundle args = new Bundle();
      args.putInt("resId", position);
      fragment.setArguments(args);
      return fragment;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
      super.onActivityCreated(savedInstanceState);

      // pageIndex is an index into PAGE_IMAGES, not a drawable id; with no arguments it is -1 and
      // this lookup throws.
      int resId = PAGE_IMAGES[pageIndex];
      // imageView was assigned in onCreateView, which runs before onActivityCreated.
      imageView.setImageResource(resId);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);

      pageIndex = getArguments() != null ? getArguments().getInt("resId") : -1;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View view = inflater.inflate(LayoutRes.fragment_welcome_image, container, false);

      imageView = (ImageView)view.findViewById(IdRes.image);

      return view;
    }
  }

  /**
   * The page count is fixed at construction. FragmentPagerAdapter calls getItem only for positions
   * that have no fragment already in the manager.
   */
  public static class WelcomePagerAdapter extends FragmentPagerAdapter
  {
    private final int count;

    public WelcomePagerAdapter(FragmentManager fm, int count)
    {
      super(fm);
      this.count = count;
    }

    @Override public Fragment getItem(int position)
    {
      return WelcomeImageFragment.newInstance(position);
    }

    @Override public int getCount()
    {
      return count;
    }
  }
}
