/*
 * Shows promoted apps in a ViewPager of nine-cell grid pages with a row of page dots, and opens
 * and closes with animations. On create it registers with EventManager for "HTTP_GET_APPINFO_END"
 * and builds pages from CrossPromotion's app list through loadPages. It rebuilds the pages on a
 * success event and shows a toast on a failure event. The isExit extra swaps the close button for
 * a quit/cancel panel, where quit finishes at once and then calls the listener's onExit. The pages
 * list and currentPoint are shared between loadPages, PageAdapter and PageChangeListener.
 */
package com.qualalor.crosspromotion.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualalor.crosspromotion.AppInfoData;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.CrossPromotionListener;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.event.EventConst;
import com.qualalor.crosspromotion.event.EventManager;
import com.qualalor.crosspromotion.event.EventObserver;
import com.qualalor.crosspromotion.event.EventParams;
import com.qualalor.crosspromotion.util.Utils;

import java.util.ArrayList;

public class CrossPromotionActivity extends Activity implements EventObserver {
	/**
	 * Same object as this, kept for use inside the anonymous listeners and runnables.
	 */
	private Activity activity;

	private LinearLayout pointContainer;// 容纳所有点的容器
	private boolean shouldPlayOpenAnimation = true;
	/**
	 * Set only when the opening animation ends; closeWithAnimation does nothing while it is false,
	 * so back presses during the opening animation are ignored.
	 */
	private boolean opened = false;
	private ViewPager viewPager = null;
	private ImageView currentPoint = null;// 当前页点
	/**
	 * Rebuilt by loadPages and read by PageAdapter, one controller per page of up to nine apps.
	 */
	private ArrayList<CrossPromotionGridCtr> pages = new ArrayList<CrossPromotionGridCtr>();
	private View progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemUi();
		activity=this;
		// EventManager keeps a reference to this activity until removeObserver runs in
		// exitActivity, closeWithAnimation or onDestroy.
		EventManager.getInstance().addObserver("HTTP_GET_APPINFO_END", this);

		Intent intent = getIntent();
		// With no intent or no extra, the normal close button is shown.
		boolean isExit = intent == null ? false : intent.getBooleanExtra(
				"isExit", false);
		setContentView(R.layout.cross_promotion_view);
		pointContainer = (LinearLayout) findViewById(R.id.point_container);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		progressBar = findViewById(R.id.progressBar);
		FrameLayout btnClose = (FrameLayout) findViewById(R.id.btn_close);
		final View animView = findViewById(R.id.anim_view);
		FrameLayout exitContainer = (FrameLayout) findViewById(R.id.exit_container);
		ImageView btnQuit = (ImageView) findViewById(R.id.btn_quit);
		ImageView btnCancel = (ImageView) findViewById(R.id.btn_cancel);

		exitContainer.setClickable(false);
		if (isExit) {
			exitContainer.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.GONE);
		} else {
			exitContainer.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeWithAnimation();
			}
		});

		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The activity is finished before the listener hears onExit.
				exitActivity();
				CrossPromotionListener listener = CrossPromotion.getInstance()
						.getListener();
				if (listener != null) {
					listener.onExit();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeWithAnimation();
			}
		});

		// 滑动事件监听
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Adapter
		viewPager.setAdapter(new PageAdapter());

		if (shouldPlayOpenAnimation) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.open_view);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {
				}

				public void onAnimationEnd(Animation a) {
					opened = true;
				}

				public void onAnimationRepeat(Animation a) {
				}
			});
			animView.startAnimation(animation);
			shouldPlayOpenAnimation = false;
		}

		// Called once here; later rebuilds come through onEvent.
		loadPages(activity);
	}

	@Override
	protected void onDestroy() {
		// Removing an observer that was already removed is harmless, because the list simply has
		// no match.
		EventManager.getInstance().removeObserver("HTTP_GET_APPINFO_END", this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to the animated close, which is skipped until the
		// opening animation has ended.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideSystemUi() {
		// Immersive sticky mode hides the status and navigation bars and lets them return only
		// briefly after a swipe.
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are reapplied whenever focus comes back, e.g. after a dialog or toast has
		// taken it.
		if (hasFocus) {
			hideSystemUi();
		}
	}

	/**
	 * Closes at once with no animation, unregistering first so no event arrives while it finishes.
	 */
	private void exitActivity() {
		EventManager.getInstance().removeObserver("HTTP_GET_APPINFO_END", this);
		finish();
	}

	private void closeWithAnimation() {
		if (opened) {
			// Clearing the flag first makes a second tap during the closing animation a no-op.
			opened = false;

			final View animView = findViewById(R.id.anim_view);
			EventManager.getInstance().removeObserver("HTTP_GET_APPINFO_END",
					this);

			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.close_view);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {
				}

				public void onAnimationEnd(Animation a) {
					animView.setVisibility(View.INVISIBLE);
					// finish is posted to run after this animation callback has returned.
					animView.post(new Runnable() {
						public void run() {
							finish();
						}
					});
				}

				public void onAnimationRepeat(Animation a) {
				}
			});
			animView.startAnimation(animation);
		}
	}

	private void loadPages(final Activity activity) {
		// Runs on the UI thread because onEvent, which also calls this, runs on whatever thread
		// dispatched the event.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (viewPager != null) {
					// Old page views are dropped before the list is rebuilt; getItemPosition
					// returning POSITION_NONE makes the pager ask for the new ones.
					viewPager.removeAllViews();
					pages.clear();
				}
				ArrayList<AppInfoData> appList = CrossPromotion.getInstance()
						.getAppList();
				int pageCount = 0;
				// A null list means the data has not arrived yet: the spinner shows only while a
				// network is available to fetch it.
				if (appList == null) {
					if (Utils.isNetworkAvailable(activity)) {// 网络正常，正在请求中
						progressBar.setVisibility(View.VISIBLE);
					} else {// 没有网络
						progressBar.setVisibility(View.GONE);
					}
				} else {
					progressBar.setVisibility(View.GONE);
					int appCount = 0;
					if (appList != null && appList.size() > 0) {
						appCount = appList.size();
					}
					// Nine apps per page, rounded up: 20 apps give 19/9+1 = 3 pages, and 9 apps
					// give 1. For 0 apps, -1/9 truncates to 0 and the formula would give 1, so
					// that case is forced to 0.
					pageCount = (appCount - 1) / 9 + 1;
					if (appCount == 0) {
						pageCount = 0;
					}
				}
				for (int i = 0; i < pageCount; i++) {
					pages.add(new CrossPromotionGridCtr(activity, i, appList));
				}

				currentPoint = null;
				// 加载页容器
				if (pointContainer != null) {
					pointContainer.removeAllViews();

					// The bitmap is decoded only to size each dot, which gets a 5 dp right margin,
					// and is recycled once every dot is added.
					float scale = getResources().getDisplayMetrics().density;
					Bitmap bitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.cross_promotion_point_void);
					for (int i = 0; i < pages.size(); i++) {
						ImageView imageView = new ImageView(activity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								bitmap.getWidth(), bitmap.getHeight());
						params.rightMargin = (int) (5 * scale);
						imageView.setLayoutParams(params);
						imageView
								.setBackgroundResource(R.drawable.cross_promotion_point_void);// 初始化所有点
						pointContainer.addView(imageView);

						// The first dot starts filled, matching the pager's first page.
						if (i == 0) {
							currentPoint = imageView;
							currentPoint
									.setBackgroundResource(R.drawable.cross_promotion_point_real);
						}
					}
					bitmap.recycle();
				}

				try {
					// Any exception from the adapter refresh is swallowed.
					viewPager.getAdapter().notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onEvent(EventParams params) {
		if (params == null)
			return;
		// Events with any other status, including NONO and HTTP_LOADING, are ignored.
		if (params.status == EventConst.EP_STATUS.HTTP_SUCCESS) {
			loadPages(activity);
		} else if (params.status == EventConst.EP_STATUS.HTTP_FAILED) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(activity, "request data failure",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// 定义一个ViewPager的适配器
	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {// 创建一个view
			// The page's root view is also returned as the key, which matches the identity check
			// in isViewFromObject.
			container.addView(pages.get(position).getRootView(), 0);
			return pages.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 从容器中移除一个view
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// After a rebuild every old page is dropped, so the pager asks for the new ones.
			return POSITION_NONE;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		// 页面被选中的回调函数
		@Override
		public void onPageSelected(int position) {

			if (currentPoint != null) {
				currentPoint
						.setBackgroundResource(R.drawable.cross_promotion_point_void);
			}
			// The selected dot is looked up by index, so pointContainer must have one child per
			// page. This local shadows the field until it is stored back below.
			ImageView currentPoint = (ImageView) pointContainer
					.getChildAt(position);
			currentPoint
					.setBackgroundResource(R.drawable.cross_promotion_point_real);

			CrossPromotionActivity.this.currentPoint = currentPoint;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
