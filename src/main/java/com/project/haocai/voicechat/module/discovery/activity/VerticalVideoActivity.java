/*
 * Shows a vertically paged feed of videos passed in through the intent extras and plays one at a
 * time with a single shared IjkVideoView. That player is moved into the container of whichever
 * page settles. getImageData inflates one item view per entry and hands them to VideoAdapter. Page
 * selection updates mCurrentItem, and when scrolling goes idle startPlay reattaches the player and
 * records mPlayingPosition. While mIsVip is false, pages past index 2 wait for a type 3
 * getUserAccountData lookup. Once mIsVip is true, reaching the last page loads the next server
 * page and rebuilds every item view. Avatar and mYuyin taps also go through getUserAccountData,
 * and state tells onResume whether to resume playback.
 */
package com.project.haocai.voicechat.module.discovery.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.ui.ButtomDialogView;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.gcssloop.widget.RCImageView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.adapter.VideoAdapter;
import com.project.haocai.voicechat.module.discovery.adapter.VideoController;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.support.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerticalVideoActivity extends BaseActivity implements View.OnClickListener {
	private VerticalViewPager mVerticalViewpager;
	private ImageView mIvBack;
	private ImageView mIvReport;
	private ImageView mCover;
	private ImageView mYuyin;
	/**
	 * Replaced by the "urllist" extra when extras exist and later grown by getDouyinListData; its
	 * indexes must stay aligned with mViews and the pager pages.
	 */
	private List<DynamicListBean> mList = new ArrayList<>();
	/**
	 * Starting page from the "position" extra; it stays 0 when there are no extras, and
	 * getImageData skips setCurrentItem only when it is -1.
	 */
	private int position;
	private IjkVideoView mIjkVideoView;
	private VideoController mVideoController;
	private static final String RANDOM_NUM = (int) ((1 + Math.random() * 9) * 100000) + "";
	private int page = 1;
	private VideoAdapter mVideoAdapter;
	private List<View> mViews = new ArrayList<>();
	/**
	 * Index of the page whose container currently holds mIjkVideoView; comparing it with
	 * mCurrentItem stops a settled scroll from restarting the page already playing.
	 */
	private int mPlayingPosition;
	private int mCurrentItem;
	/**
	 * False until a type 3 lookup returns a VIP account; it chooses between the gated branch and
	 * the load-more branch in the page listener.
	 */
	private boolean mIsVip = false;
	/**
	 * "1" lets onResume resume the player; a non-VIP type 3 lookup sets "2", so the video stays
	 * paused with the play icon shown.
	 */
	private String state = "1";
	private RCImageView mIvHead;
	private TextView mTvInfo;
	private TextView mTvTitle;
	private TextView mTvName;
	private UserAccountInfo mUserAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vertical_video);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mVerticalViewpager = this.findViewById(R.id.verticalviewpager);
		mIvBack = findViewById(R.id.iv_back);
		mIvReport = findViewById(R.id.iv_report);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mList = (List<DynamicListBean>) extras.getSerializable("urllist");
			position = extras.getInt("position");
		}
		mCurrentItem = position;
		// One player instance serves every page, with looping enabled through PlayerConfig; it and
		// its controller must exist before getImageData posts the first startPlay.
		mIjkVideoView = new IjkVideoView(this);
		PlayerConfig config = new PlayerConfig.Builder()
				.setLooping()	//循环播放
				.build();
		mIjkVideoView.setPlayerConfig(config);
		mVideoController = new VideoController(this);
		mIjkVideoView.setVideoController(mVideoController);
		getImageData();
	}

	@Override
	public void setListener() {
		mIvBack.setOnClickListener(this);
		mIvReport.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_report:
				View inflate = LayoutInflater.from(this).inflate(R.layout.item_buttom_dialog_view, null);
				ButtomDialogView dialog = new ButtomDialogView(this, inflate, true, true);
				TextView bt_report = inflate.findViewById(R.id.bt_report);
				bt_report.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Bundle b = new Bundle();
						// mCurrentItem is read when the button is tapped, so the report targets
						// the page showing at that moment.
						b.putString("yunxinAccid", mList.get(mCurrentItem).getYunxinAccid());
						startActivity(ReportActivity.class, b);
					}
				});
				TextView bt_cancel = inflate.findViewById(R.id.bt_cancel);
				bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
				break;
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		// Works on mCurrentItem, which must be a valid index into mViews; mCover is looked up
		// again here because getImageData leaves that field pointing at the last inflated view.
		View viewByPosition = mViews.get(mCurrentItem);

		FrameLayout frameLayout = viewByPosition.findViewById(R.id.container);
		mCover = viewByPosition.findViewById(R.id.cover_img);
		mVideoController.setSelect(false);
		// Copies the page's cover drawable into the controller thumbnail so the still frame shows
		// while the stream loads; a cover with no drawable yet is skipped.
		if (mCover != null && mCover.getDrawable() != null) {
			mVideoController.getThumb().setImageDrawable(mCover.getDrawable());
		}

		// A view can have only one parent, so the player is detached first; removeAllViews clears
		// every child of the old container, not just the player.
		ViewGroup parent = (ViewGroup) mIjkVideoView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		frameLayout.addView(mIjkVideoView);
		mIjkVideoView.setUrl(mList.get(mCurrentItem).getVideo().getUrl());
		mIjkVideoView.setScreenScale(5);
		mIjkVideoView.start();
		// Recording the index here makes later idle scroll events on the same page return early.
		mPlayingPosition = mCurrentItem;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIjkVideoView.pause();
		// Hides the controller's play icon when the activity pauses.
		if (mVideoController != null) {
			mVideoController.getIvPlay().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (state.equals("1")) {
			mIjkVideoView.resume();
			if (mVideoController != null) {
				mVideoController.setSelect(false);
			}
		} else {
			// State "2" leaves the player paused and puts the controller back into its selected
			// state with the play icon visible.
			mVideoController.getIvPlay().setVisibility(View.VISIBLE);
			mVideoController.setSelect(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIjkVideoView.release();
	}

	public void getImageData() {
		// Builds every page up front; the listeners read mCurrentItem at click time instead of i,
		// so they act on the page currently shown.
		for (int i = 0; i < mList.size(); i++) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.view_video_item, null);
			mCover = inflate.findViewById(R.id.cover_img);
			mYuyin = inflate.findViewById(R.id.img_yuyin);
			mIvHead = inflate.findViewById(R.id.iv_head);
			mTvInfo = inflate.findViewById(R.id.tv_info);
			mTvTitle = inflate.findViewById(R.id.tv_title);
			mTvName = inflate.findViewById(R.id.tv_name);

			// The mCover, mYuyin, mIvHead and text fields are overwritten on each pass, so after
			// the loop they refer only to the last item's view.
			ImageloaderUtil.load(mCover,mList.get(i).getVideo().getFirstFrameUrl());
			ImageloaderUtil.load(mIvHead, mList.get(i).getAvatar());
			mTvName.setText(mList.get(i).getUname());
			mTvTitle.setText(mList.get(i).getTitle());
			mTvInfo.setText(mList.get(i).getAge() + "岁");
			// The mYuyin icon is shown only when UserInfoManager reports 1; any other value hides
			// it.
			if (UserInfoManager.getIsShowVideoChat() == 1) {
				mYuyin.setVisibility(View.VISIBLE);
			} else {
				mYuyin.setVisibility(View.GONE);
			}
			mIvHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewClickUtil.singleClick()) {
						return;
					}
					getUserAccountData(mList.get(mCurrentItem), 1);
				}
			});
			mYuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewClickUtil.singleClick()) {
						return;
					}

					// Both RECORD_AUDIO and CAMERA are requested; on grant a type 2 lookup leads
					// to outgoingCall, and on denial a dialog offers to open the app's settings
					// page.
					PermissionUtils.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
							.callback(new PermissionUtils.SimpleCallback() {
								@Override
								public void onGranted() {
									getUserAccountData(mList.get(mCurrentItem), 2);
								}

								@Override
								public void onDenied() {
									EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(VerticalVideoActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用",
											"去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
												@Override
												public void doCancelAction() {
												}

												@Override
												public void doOkAction() {
													PermissionUtils.launchAppDetailsSettings();
												}
											});
									dialog.show();
								}
							}).request();
				}
			});
			mViews.add(inflate);
		}
		mVideoAdapter = new VideoAdapter(mViews);
		mVerticalViewpager.setAdapter(mVideoAdapter);
		if (position != -1) {
			mVerticalViewpager.setCurrentItem(position);
		}
		//监听播放位置
		mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				// Pausing on every selection stops the old page as soon as a new one is chosen;
				// restarting waits for the idle scroll state.
				mIjkVideoView.pause();

				if (!mIsVip) {
					// For a non-VIP, selecting index 3 or higher starts a type 3 lookup for the
					// item at mPlayingPosition, the last page actually played. For example, moving
					// from page 2 to page 3 checks item 2's account.
					if (position > 2) {
						getUserAccountData(mList.get(mPlayingPosition), 3);
					}
				} else {
					// With more than one item, selecting the last index advances page and appends
					// the next server page; for example, the first load-more requests page 2.
					if (mCurrentItem == mList.size() - 1) {
						ToastUtils.showShort("加载中，请稍后");
						page++;
						getDouyinListData();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mIsVip) {
					if (mPlayingPosition == mCurrentItem) {
						return;
					}
					// Only the idle state restarts playback, so dragging through several pages
					// does not start each one; release frees the old stream before startPlay
					// attaches the player to the new container.
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						mIjkVideoView.release();
						ViewParent parent = mIjkVideoView.getParent();
						if (parent != null && parent instanceof FrameLayout) {
							((FrameLayout) parent).removeView(mIjkVideoView);
						}
						startPlay();
					}
				} else {
					// For non-VIP users, only pages 0 to 2 start here; a later page starts only
					// after the type 3 response reports a VIP account.
					if (mCurrentItem>2){
						return;
					}
					if (mPlayingPosition == mCurrentItem) {
						return;
					}
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						mIjkVideoView.release();
						ViewParent parent = mIjkVideoView.getParent();
						if (parent != null && parent instanceof FrameLayout) {
							((FrameLayout) parent).removeView(mIjkVideoView);
						}
						startPlay();
					}
				}
			}
		});
		// Posting defers the first startPlay to the pager's message queue, after the adapter and
		// starting item set above.
		mVerticalViewpager.post(new Runnable() {
			@Override
			public void run() {
				startPlay();
			}
		});
	}

	/**
	 * Requests the next page of charged videos and, on success, rebuilds the views for the whole
	 * list so mViews stays index-aligned with mList.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void getDouyinListData() {
		ArrayMap<String, String> map = new ArrayMap<>();
		// taId is sent empty, and page carries the counter already advanced by onPageSelected.
		map.put("taId", "");
		map.put("page", page + "");
		map.put("type", "video");
		map.put("chargeType", "charge");
		NetRequestUtils.netRequest(this, map, ApiConfig.ACTION_LIST, new NetResultCallback() {
			@Override
			public void onSuccess(String json) {
				ArrayList<DynamicListBean> dynamicListBeans = DataAnalysisUtil.jsonToArrayList(json, DynamicListBean.class);
				//判断是否返回了新数据
				if (dynamicListBeans.size() != 0) {
					mList.addAll(dynamicListBeans);
					// Every view is inflated again from the start of mList rather than appending
					// only the new items.
					mViews.clear();
					for (DynamicListBean bean : mList) {
						View inflate = LayoutInflater.from(VerticalVideoActivity.this).inflate(R.layout.view_video_item, null);
						mCover = inflate.findViewById(R.id.cover_img);
						mYuyin = inflate.findViewById(R.id.img_yuyin);
						mIvHead = inflate.findViewById(R.id.iv_head);
						mTvInfo = inflate.findViewById(R.id.tv_info);
						mTvTitle = inflate.findViewById(R.id.tv_title);
						mTvName = inflate.findViewById(R.id.tv_name);
						//缩略图
						Glide.with(VerticalVideoActivity.this).load(bean.getVideo().getFirstFrameUrl()).into(mCover);
						ImageloaderUtil.load(mIvHead, bean.getAvatar());
						mTvName.setText(bean.getUname());
						mTvTitle.setText(bean.getTitle());
						mTvInfo.setText(bean.getAge() + "岁");
						if (UserInfoManager.getIsShowVideoChat() == 1) {
							mYuyin.setVisibility(View.VISIBLE);
						} else {
							mYuyin.setVisibility(View.GONE);
						}
						mViews.add(inflate);
						mIvHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!ViewClickUtil.singleClick()) {
									return;
								}
								getUserAccountData(mList.get(mCurrentItem), 1);
							}
						});
						mYuyin.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!ViewClickUtil.singleClick()) {
									return;
								}
								PermissionUtils.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
										.callback(new PermissionUtils.SimpleCallback() {
											@Override
											public void onGranted() {
												getUserAccountData(mList.get(mCurrentItem), 2);
											}

											@Override
											public void onDenied() {
												EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(VerticalVideoActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用",
														"去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
															@Override
															public void doCancelAction() {
															}

															@Override
															public void doOkAction() {
																PermissionUtils.launchAppDetailsSettings();
															}
														});
												dialog.show();
											}
										}).request();
							}
						});
					}
					// The adapter receives the rebuilt list before notifyDataSetChanged so the
					// pager picks up the new page count.
					mVideoAdapter.setmViews(mViews);
					mVideoAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort("无更多数据了");
				}
			}

			// A failed request changes nothing except page, which was already advanced.
			@Override
			public void onFail(String errno, String errmsg) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Relies on mUserAccountInfo set by the preceding getUserAccountData response. Without video
	 * chat rights, a dialog shows the server's message and redirect type; with them, AVChatKit
	 * dials the item's account.
	 */
	private void outgoingCall(DynamicListBean dynamicListBean) {
		if (!mUserAccountInfo.isVideoChatRight()) {
			MesaageDialogFragment messageDialogFragment = new MesaageDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
			bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
			messageDialogFragment.setArguments(bundle);
			messageDialogFragment.show(getFragmentManager(), "");
		} else {
			AVChatKit.outgoingCall(VerticalVideoActivity.this, dynamicListBean.getYunxinAccid(), dynamicListBean.getUname(), 2, 1);
		}
	}

	/**
	 * Looks up the account behind the item's yunxinAccid. The type then selects the action: 1
	 * opens a profile, 2 places a call, and 3 decides whether gated playback may continue.
	 */
	private void getUserAccountData(DynamicListBean dynamicListBean, final int type) {
		Map<String, String> hashMap = new android.support.v4.util.ArrayMap<>();
		hashMap.put("yunxinAccid", dynamicListBean.getYunxinAccid());
		NetRequestUtils.netRequest(this, hashMap, ApiConfig.UserAccountInfoUrl, true, new NetResultCallback() {

			@Override
			public void onSuccess(String json) {
				mUserAccountInfo = DataAnalysisUtil.jsonToBean(json, UserAccountInfo.class);
				// An unparseable response ends here, leaving state and mIsVip unchanged.
				if (mUserAccountInfo == null) {
					return;
				}
				if (type == 1) {
					state = "1";
					// getIsVip() of 0 shows a VIP-only dialog; any other value opens
					// UserDetailActivity when the item's sex is 1, or MaleUserDetailActivity
					// otherwise.
					if (mUserAccountInfo.getIsVip() == 0) {
						MesaageDialogFragment messageDialogFragment = new MesaageDialogFragment();
						Bundle bundle = new Bundle();
						bundle.putString("message", "只有VIP用户才能查看妹妹的资料哦");
						bundle.putString("turnType", "1");
						messageDialogFragment.setArguments(bundle);
						messageDialogFragment.show(getFragmentManager(), "");
						return;
					} else {
						Bundle b = new Bundle();
						b.putInt("userId", dynamicListBean.getUid());
						b.putString("userName", dynamicListBean.getUname());
						b.putString("userAccid", dynamicListBean.getYunxinAccid());
						if (dynamicListBean.getSex() == 1) {
							startActivity(UserDetailActivity.class, b);
						} else {
							startActivity(MaleUserDetailActivity.class, b);
						}
					}
				} else if (type == 2) {
					state = "1";
					outgoingCall(dynamicListBean);
				} else if (type == 3) {
					// A non-VIP result sets state to "2" so onResume keeps the video paused; a VIP
					// result sets mIsVip, which opens the load-more branch and stops gating pages
					// past index 2.
					if (mUserAccountInfo.getIsVip() == 0) {
						mIsVip = false;
						state = "2";
						MesaageDialogFragment messageDialogFragment = new MesaageDialogFragment();
						Bundle bundle = new Bundle();
						bundle.putString("message", "她只允许VIP用户查看自己的私密视频哦！");
						bundle.putString("turnType", "1");
						messageDialogFragment.setArguments(bundle);
						messageDialogFragment.show(getFragmentManager(), "");
					} else {
						mIsVip = true;
						// 翻页停下时还不知道是VIP，没有播放这一页
						if (mPlayingPosition != mCurrentItem) {
							// Releasing first makes startPlay load the current page's URL into a
							// fresh stream in that page's container.
							mIjkVideoView.release();
							startPlay();
						}
					}
				}
			}

			@Override
			public void onFail(String errno, String errmsg) {

			}
		});
	}
}
