/*
 * Builds the account management tab: onViewCreated looks up the entry views, wraps the
 * login-dependent controls in three group objects, and sends most taps through one shared listener
 * that logs a button event and opens a page or an ARouter service. refreshLoginState recomputes
 * which entries are visible on every resume and on each UpdateMyTabEvent. It uses the login state,
 * the start state, Config and Constant flags, and an asynchronous site-list request that decides
 * whether the SaaS card appears. refreshNotices toggles the red dots from LocalInfo. Guest login
 * runs through GuestLoginPresenter, which reports back through the view methods here, and logout
 * runs through a confirm dialog and LoginRepository.
 */
package com.hikvision.hikconnect.localmgt.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.localmgt.about.AboutActivity;
import com.hikvision.hikconnect.localmgt.guest.GuestLoginContract;
import com.hikvision.hikconnect.localmgt.guest.GuestLoginPresenter;
import com.hikvision.hikconnect.localmgt.main.groups.NormalAccountInLoginGroup;
import com.hikvision.hikconnect.localmgt.main.groups.NotInLoginGroup;
import com.hikvision.hikconnect.localmgt.main.groups.VisitorInLoginGroup;
import com.hikvision.hikconnect.localmgt.set.SetActivity;
import com.hikvision.hikconnect.localmgt.wish.WishActivity;
import com.hikvision.hikconnect.sdk.app.BaseFragment;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.arouter.CameraListService;
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService;
import com.hikvision.hikconnect.sdk.arouter.account.AccountTerminalService;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService;
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService;
import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.constant.Config;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent;
import com.hikvision.hikconnect.sdk.localmgt.download.DownloadHelper;
import com.hikvision.hikconnect.sdk.localmgt.download.MyDownloadListener;
import com.hikvision.hikconnect.sdk.localmgt.download.TaskBean;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.login.LocalMgtHelper;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.yslog.YsLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMgtFragment extends BaseFragment implements GuestLoginContract.View {
    /**
     * Lets only one site-list request run at a time when refreshes overlap, such as a resume
     * followed by an event. It is set before the request starts and cleared in both onResult and
     * onError.
     */
    boolean isRequesting = false;
    /**
     * Last result of the site-list check, true only when the returned page has at least one item;
     * refreshSaasEntry reads it to decide whether the card shows.
     */
    boolean saasEnabled = false;
    private TitleBar titleBar;
    private ViewGroup imageManageLayout;
    private ViewGroup accountManageLayout;
    private ViewGroup accountSafeLayout;
    private ViewGroup shareManageLayout;
    private ViewGroup settingLayout;
    private ViewGroup faqLayout;
    private ViewGroup helpLayout;
    private ViewGroup wishLayout;
    private ViewGroup aboutLayout;
    private ViewGroup goAppStoreLayout;
    private View versionNotice;
    private CardView saasLayout;
    private Button logoutButton;

    /**
     * Created in onViewCreated with this fragment as its view, so login results come back through
     * showLoginError, onLoginSuccess and showAccountUnavailable.
     */
    private GuestLoginPresenter guestLoginPresenter;
    /**
     * Binding from ButterKnife.bind in onViewCreated, released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Filled by ButterKnife, not findViewById, so it stays null until bind has run in
     * onViewCreated.
     */
    @BindView(R.id.login_button)
    Button mLoginButton;

    private View visitorLoginLayout;
    private View visitorLoginView;
    private View visitorLoginModeTips;

    private Button quitVisitorModeButton;
    private Button becomeOfficialUserButton;
    private TextView becomeOfficialUserHint;

    private LocalInfo localInfo;

    /**
     * Created in onViewCreated and used by the download callbacks to post their view changes.
     */
    private Handler handler;

    private View settingLayoutNotice;
    private View imageManageDot;
    private View faqLayoutNotice;

    @BindView(R.id.account_name_tv)
    TextView accountNameTv;
    /**
     * Package-private and not bound by ButterKnife; assigned by findViewById in onViewCreated.
     */
    ViewGroup configNetworkLayout;

    @BindView(R.id.account_contact_tv)
    TextView accountContactTv;
    /**
     * Reloaded from AccountManager on each refreshLoginState and stays null when no user info is
     * available.
     */
    private UserInfo userInfo = null;
    @BindView(R.id.reset_device_password_layout)
    ViewGroup mResetDevicePasswordLayout;
    @BindView(R.id.saas_red_dot_iv)
    ImageView mSaasRedDotIv;
    @BindView(R.id.question_survey_layout)
    ViewGroup mQuestionSurveyLayout;
    /**
     * Holds the last help or FAQ page address built by the click listener.
     */
    private String webUrl;
    /**
     * The three groups hold the controls for each login state so refreshLoginState can reach them
     * through getters.
     */
    private NotInLoginGroup notInLoginGroup;

    private NormalAccountInLoginGroup normalAccountGroup;
    private VisitorInLoginGroup visitorInLoginGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the lookups wait for onViewCreated, where getView() is available.
        return inflater.inflate(R.layout.localmgt_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guestLoginPresenter = new GuestLoginPresenter(this, getContext());
        // Binding must come before the groups are built, because NotInLoginGroup receives
        // mLoginButton, a @BindView field that is null until bind runs.
        unbinder = ButterKnife.bind(this, view);
        // Each registration here is matched by the unregister in onDestroyView, so events reach
        // only a fragment that still has views.
        EventBus.getDefault().register(this);
        titleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        imageManageLayout = (ViewGroup) getView().findViewById(R.id.image_manage_layout);
        accountManageLayout = (ViewGroup) getView().findViewById(R.id.account_manage_layout);
        accountSafeLayout = (ViewGroup) getView().findViewById(R.id.account_safe_layout);
        shareManageLayout = (ViewGroup) getView().findViewById(R.id.share_manage_layout);
        settingLayout = (ViewGroup) getView().findViewById(R.id.setting_layout);
        faqLayout = (ViewGroup) getView().findViewById(R.id.faq_layout);
        faqLayoutNotice = getView().findViewById(R.id.faq_layout_notice);
        helpLayout = (ViewGroup) getView().findViewById(R.id.help_layout);
        wishLayout = (ViewGroup) getView().findViewById(R.id.wish_layout);
        aboutLayout = (ViewGroup) getView().findViewById(R.id.about_layout);
        versionNotice = getView().findViewById(R.id.version_notice);
        logoutButton = (Button) getView().findViewById(R.id.logout_button);
        settingLayoutNotice = getView().findViewById(R.id.setting_layout_notice);
        imageManageDot = getView().findViewById(R.id.img_manage_dot);
        goAppStoreLayout = (ViewGroup) getView().findViewById(R.id.go_app_store);

        visitorLoginLayout = getView().findViewById(R.id.visitor_login_layout);
        visitorLoginView = getView().findViewById(R.id.visitor_login);
        visitorLoginModeTips = getView().findViewById(R.id.visitor_login_mode_tips);

        quitVisitorModeButton = (Button) getView().findViewById(R.id.quit_visitor_mode_btn);
        becomeOfficialUserButton = (Button) getView().findViewById(R.id.become_official_user_btn);
        becomeOfficialUserHint = (TextView) getView().findViewById(R.id.become_official_user_hint);

        normalAccountGroup = new NormalAccountInLoginGroup(logoutButton);
        notInLoginGroup = new NotInLoginGroup(mLoginButton, visitorLoginLayout, visitorLoginModeTips);
        visitorInLoginGroup = new VisitorInLoginGroup(quitVisitorModeButton, becomeOfficialUserButton, becomeOfficialUserHint);

        saasLayout = (CardView) getView().findViewById(R.id.saas_layout);
        configNetworkLayout = (ViewGroup) getView().findViewById(R.id.config_network_layout);
        // A Handler built with no looper uses the looper of the calling thread, which is the main
        // thread here because onViewCreated runs on it.
        handler = new Handler();
        localInfo = LocalInfo.getInstance();
        // Runs after localInfo is assigned on the line before, because refreshNotices reads its
        // fields.
        refreshNotices();
        titleBar.setTitle(R.string.localmgt_management_txt);
        // One listener shared by every entry view and dispatched on view id; an id matched by no
        // branch does nothing. Most branches log an AppBtnEvent with a fixed code before they
        // navigate.
        View.OnClickListener clickListener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.image_manage_layout) {
                YsLog.log(new AppBtnEvent(150001));
                ARouter.getInstance().build("/album/list").navigation();
            } else if (viewId == R.id.account_manage_layout) {
                YsLog.log(new AppBtnEvent(150002));
                ARouter.getInstance().navigation(IAccountRouterService.class).openSecurityHome(getContext());
            } else if (viewId == R.id.account_safe_layout) {
                YsLog.log(new AppBtnEvent(150019));
                ARouter.getInstance().navigation(AccountTerminalService.class).gotoAccountTerminal(getContext());
            } else if (viewId == R.id.share_manage_layout) {
                // The share service is fetched by route path and null-checked, so when the route
                // yields nothing the tap does nothing.
                ShareReactService shareReactService = (ShareReactService) ARouter.getInstance().build("/reactnative/share/service").navigation();
                if (null != shareReactService) {
                    shareReactService.gotoMyShare(getContext(), getDeviceSerials());
                }
            } else if (viewId == R.id.setting_layout) {
                YsLog.log(new AppBtnEvent(150003));
                Intent intent = new Intent(getContext(), SetActivity.class);
                startActivity(intent);
            } else if (viewId == R.id.faq_layout) {
                YsLog.log(new AppBtnEvent(150020));
                // Built as the default server address followed by a fixed path, for example the
                // address plus /views/faq/index.html, and kept in webUrl.
                webUrl = LocalInfo.getDefaultServerAddress() + "/views/faq/index.html";
                ARouter.getInstance().navigation(ActivityUtilsService.class).startPageWithTitle(getActivity(), webUrl, R.string.localmgt_faq_txt);
                // Records in the shared CommonVariables flag that the FAQ page was opened.
                CommonVariables.faqClicked.set(Boolean.TRUE);
            } else if (viewId == R.id.help_layout) {
                YsLog.log(new AppBtnEvent(150004));
                webUrl = LocalInfo.getDefaultServerAddress() + "/views/terms/help.html";
                ARouter.getInstance().navigation(ActivityUtilsService.class).startPageWithTitle(getActivity(), webUrl, R.string.localmgt_help_txt);
            } else if (viewId == R.id.wish_layout) {
                YsLog.log(new AppBtnEvent(150005));
                Intent intent = new Intent(getContext(), WishActivity.class);
                startActivity(intent);
            } else if (viewId == R.id.go_app_store) {
                YsLog.log(new AppBtnEvent(150005));
                ARouter.getInstance().build("/localmgt/share_qr").navigation();
            } else if (viewId == R.id.about_layout) {
                YsLog.log(new AppBtnEvent(150006));
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            } else if (viewId == R.id.logout_button) {
                showLogoutDialog(R.string.localmgt_logout_user_txt);
            } else if (viewId == R.id.login_button) {
                // Clears the global login account and credential before opening the account page;
                // the visitor login branch in onClickView clears them the same way.
                GlobalVariable.loginAccount.set(null);
                GlobalVariable.loginCredential.set(null);
                ARouter.getInstance().navigation(ActivityUtilsService.class).openAccount(getActivity());
            } else if (viewId == R.id.reset_device_password_layout) {
                ARouter.getInstance().navigation(QrCodeAddBizService.class).
                        handleQrCodeScene(getString(R.string.reset_device_password), false, "device/reset/password");
            } else if (viewId == R.id.saas_layout) {
                // Hides the red dot at once and clears hikconnectProHint, so refreshSaasEntry
                // keeps the dot hidden on later refreshes.
                mSaasRedDotIv.setVisibility(View.GONE);
                CommonVariables.hikconnectProHint.set(false);
                ARouter.getInstance().navigation(SaasReactService.class).toSaasPage(getActivity());
            } else if (viewId == R.id.question_survey_layout) {
                // Marks the survey flag, then opens the common page with the fragment tag taken
                // from the camera list service.
                UserVariables.surveyQuestion.set(Boolean.TRUE);
                String homePageFragmentTag = ARouter.getInstance().navigation(CameraListService.class).getFragmentTag();
                ARouter.getInstance().navigation(IHcCommonService.class).openCommonPageWithOptions(getActivity(), homePageFragmentTag, false, null);
            } else if (viewId == R.id.config_network_layout) {
                // Marks that network setup was started from this tab, then opens the QR scene with
                // an empty title and path and the flag set to true.
                CommonVariables.configNetworkFromMore.set(Boolean.TRUE);
                ARouter.getInstance().navigation(QrCodeAddBizService.class)
                        .handleQrCodeScene("", true, "");
            }
        };
        imageManageLayout.setOnClickListener(clickListener);
        accountManageLayout.setOnClickListener(clickListener);
        accountSafeLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        faqLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        wishLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        mLoginButton.setOnClickListener(clickListener);
        shareManageLayout.setOnClickListener(clickListener);
        mResetDevicePasswordLayout.setOnClickListener(clickListener);
        configNetworkLayout.setOnClickListener(clickListener);
        saasLayout.setOnClickListener(clickListener);
        mQuestionSurveyLayout.setOnClickListener(clickListener);
        goAppStoreLayout.setOnClickListener(clickListener);

        // The test button is wired to onTestButtonClick but left hidden on both debug and release
        // builds.
        Button testBtn = (Button) getView().findViewById(R.id.test_btn);
        testBtn.setOnClickListener(v -> onTestButtonClick(v));
        testBtn.setVisibility(View.GONE);

        if (Platform.isDebugBuild()) {
            testBtn.setVisibility(View.GONE);
        } else {
            testBtn.setVisibility(View.GONE);
        }

        // Shows the app-store share entry only for the listed channels; refreshLoginState may hide
        // it again when Config.HIDE_HELP_ENTRIES is set.
        if (AppChannelManager.isOfficialChannel() || AppChannelManager.isGuardingVisionApp()
                || AppChannelManager.isHiLookApp()) {
            goAppStoreLayout.setVisibility(View.VISIBLE);
        } else {
            goAppStoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps three LocalInfo flags one to one onto dots: noticeVoice to the setting dot,
     * cloudDownFinishTip to the album dot, and an available upgrade to the version dot. Called
     * when the view is created and on each resume.
     */
    private void refreshNotices() {
        if (localInfo.noticeVoice) {
            settingLayoutNotice.setVisibility(View.VISIBLE);
        } else {
            settingLayoutNotice.setVisibility(View.GONE);
        }

        if (localInfo.cloudDownFinishTip) {
            imageManageDot.setVisibility(View.VISIBLE);
        } else {
            imageManageDot.setVisibility(View.GONE);
        }

        if(LocalInfo.getInstance().isUpgradeAvailable()){
            versionNotice.setVisibility(View.VISIBLE);
        } else {
            versionNotice.setVisibility(View.GONE);
        }
    }


    /**
     * Recomputes every login-dependent entry from the current state. Order matters, because the
     * later Config and Constant blocks override what setVisibilityByFlag set earlier for the wish
     * and help entries. Called from onResume, from the UpdateMyTabEvent handler and after logout.
     */
    void refreshLoginState() {
        Integer loginState = LoginStateHelper.INSTANCE.getLoginState();
        // Each call passes the login state, one view and a per-view value from LocalMgtHelper,
        // which decides that view's visibility.
        LocalMgtHelper.INSTANCE.setVisibilityByFlag(loginState, shareManageLayout, LocalMgtHelper.INSTANCE.getTextSizeMedium());
        LocalMgtHelper.INSTANCE.setVisibilityByFlag(loginState, accountManageLayout, LocalMgtHelper.INSTANCE.getTextSizeSmall());
        LocalMgtHelper.INSTANCE.setVisibilityByFlag(loginState, settingLayout, LocalMgtHelper.INSTANCE.getDefaultTextSize());
        LocalMgtHelper.INSTANCE.setVisibilityByFlag(loginState, mLoginButton, LocalMgtHelper.INSTANCE.getTextWeight());
        LocalMgtHelper.INSTANCE.setVisibilityByFlag(loginState, wishLayout, LocalMgtHelper.INSTANCE.getLineSpacing());

        // 设置账号退出按钮是否显示
        normalAccountGroup.getLogoutButton().setVisibility(loginState == 8 ? View.VISIBLE : View.GONE);
        // The visitor controls show only for state 4, and the logout button above only for state
        // 8. For example, state 8 shows logout and hides all three visitor controls.
        int visitorVisibility = loginState == 4 ? View.VISIBLE : View.GONE;
        visitorInLoginGroup.getQuitVisitorButton().setVisibility(visitorVisibility);
        visitorInLoginGroup.getBecomeOfficialTips().setVisibility(visitorVisibility);
        visitorInLoginGroup.getBecomeOfficialButton().setVisibility(visitorVisibility);
        // 未登录时显示登录入口，游客入口是否显示取决于启动状态
        int startState = LoginStateHelper.INSTANCE.getStartState();
        // Only state 1 shows the not-logged-in group. The login button is always visible then, and
        // the guest entry depends on the start state. For example, login state 1 with start state
        // 2 shows the login button but hides the guest button and its tips.
        if (LoginStateHelper.INSTANCE.getLoginState() == 1) {
            notInLoginGroup.setAllVisibility(View.VISIBLE);
            int visitorEntryVisibility = startState == 4 ? View.VISIBLE : View.GONE;
            notInLoginGroup.getGuestLoginButton().setVisibility(visitorEntryVisibility);
            notInLoginGroup.getGuestLoginTips().setVisibility(visitorEntryVisibility);
            notInLoginGroup.getLoginButton().setVisibility(View.VISIBLE);
        } else {
            notInLoginGroup.setAllVisibility(View.GONE);
        }

        // Falls back to email when the phone is empty and to the username when the nickname is
        // empty. For example, an empty phone with an email set shows the email as contact. When
        // userInfo is null, both text views keep their old text.
        userInfo = AccountManager.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String phone = userInfo.getPhone();
            String nikeName = userInfo.getNikeName();
            if (TextUtils.isEmpty(phone)) {
                phone = userInfo.getEmail();
            }
            if (TextUtils.isEmpty(nikeName)) {
                nikeName = userInfo.getUsername();
            }

            accountNameTv.setText(nikeName);
            accountContactTv.setText(phone);
        }

        // The account safety entry shows only in state 8 with terminalBindEnable TRUE; a null
        // value counts as false.
        Boolean terminalBindEnable = CommonVariables.terminalBindEnable.get();
        if (loginState == 8 && terminalBindEnable != null && terminalBindEnable) {
            accountSafeLayout.setVisibility(View.VISIBLE);
        } else {
            accountSafeLayout.setVisibility(View.GONE);
        }

        // These build-flag overrides run after setVisibilityByFlag, so they win over it for the
        // wish entry.
        if (Config.HIDE_HELP_ENTRIES) {
            wishLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);
            goAppStoreLayout.setVisibility(View.GONE);
        }

        if (Config.FAQ_RESTRICTED && !Config.FAQ_ALLOWED) {
            faqLayout.setVisibility(View.GONE);
        }

        // The IHC build hides FAQ, wish and help whatever the earlier blocks set.
        if (Constant.IS_IHC_VERSION) {
            faqLayout.setVisibility(View.GONE);
            wishLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);
        }

        if (Config.SAAS_ENABLED) {
            // Runs first with the previous saasEnabled value, so the card keeps the last known
            // result while the new request is pending.
            refreshSaasEntry();
            // The site list is fetched only with a cached session and when loginMode is not 3.
            // Otherwise saasEnabled is forced false and refreshSaasEntry runs again, so the card
            // is hidden at once.
            if (AccountManager.INSTANCE.hasCachedSession() && 3 != CommonVariables.loginMode.get()) {
                // When a request is already in flight, no second one starts, and the running
                // request's callback updates the card.
                if (!isRequesting) {
                    isRequesting = true;
                    HikConvergenceRepository.getSiteList().asyncRemote(new AsyncListener() {
                        @Override
                        public void onResult(@Nullable Object result, @NonNull From from) {
                            // The result is cast to PageList; a null result, null items or an
                            // empty list all give saasEnabled false.
                            PageList liveSiteList = (PageList) result;
                            isRequesting = false;
                            if (liveSiteList != null && liveSiteList.items != null && liveSiteList.items.size() != 0) {
                                saasEnabled = true;
                            } else {
                                saasEnabled = false;
                            }

                            // Publishes the outcome to the shared hasCouldFixData flag before
                            // redrawing the card.
                            CommonVariables.hasCouldFixData.set(saasEnabled);
                            refreshSaasEntry();
                        }

                        @Override
                        public void onError(@NonNull Throwable error) {
                            // Only a YSNetSDKException is passed to the base handler; other error
                            // types skip it, and isRequesting is cleared either way.
                            if (error instanceof YSNetSDKException) {
                                super.onError((YSNetSDKException) error);
                            }
                            isRequesting = false;
                            saasEnabled = false;
                            refreshSaasEntry();
                        }
                    });
                }
            } else {
                saasEnabled = false;
                refreshSaasEntry();
            }
        } else {
            saasLayout.setVisibility(View.GONE);
        }

        // Devices from both managers feed isMultiSelectorBoolean, which is true only when the user
        // is logged in, the camera list is in multi-select mode and either list holds at least one
        // device.
        ArrayList<LocalDevice> localDeviceList = LocalDeviceManager.getInstance().getDevices();
        List yuntongDeviceList = DeviceManager.getDevice();

        CameraListService cameraListService = ARouter.getInstance().navigation(CameraListService.class);
        boolean isMultiSelectorBoolean = AccountManager.INSTANCE.isLoggedIn() && cameraListService.isMultiSelectMode()
                && (localDeviceList.size() > 0 || yuntongDeviceList.size() > 0);
        // The survey entry is hidden here in every login state.
        mQuestionSurveyLayout.setVisibility(View.GONE);

        // The network setup entry shows whenever a cached session exists, on either build type,
        // and is hidden otherwise.
        if (AccountManager.INSTANCE.hasCachedSession()) {
            if (Platform.isDebugBuild()) {
                configNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                configNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            configNetworkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the privacy page through ActivityUtilsService; it can only be reached from the test
     * button.
     */
    private void onTestButtonClick(View v) {
        // test code
        ARouter.getInstance().navigation(ActivityUtilsService.class).openPrivacy(getActivity());
    }

    /**
     * ButterKnife handler for the visitor controls, kept apart from the shared listener in
     * onViewCreated. Guest login clears the stored credentials and hands off to the presenter.
     * Both tip entries open the common web page with an address built from the server address and
     * a fixed path, back navigation enabled and empty post data.
     */
    @OnClick({R.id.visitor_login, R.id.visitor_login_mode_tips, R.id.quit_visitor_mode_btn, R.id.become_official_user_btn, R.id.become_official_user_hint})
    public void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.visitor_login) {
            GlobalVariable.loginAccount.set(null);
            GlobalVariable.loginCredential.set(null);
            guestLoginPresenter.guestLogin();
        } else if (id == R.id.visitor_login_mode_tips) {
            LocalInfo localInfo = LocalInfo.getInstance();
            String tipsUrl = localInfo.getDefaultServerAddress() + "/views/terms/devicehelp/touristLogin.html";
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", tipsUrl)
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation();
        } else if (id == R.id.quit_visitor_mode_btn) {
            // Uses the same dialog as normal logout with a different message, so quitting visitor
            // mode also ends in onLogoutConfirmed.
            showLogoutDialog(R.string.new_guest_logout_tips);
        } else if (id == R.id.become_official_user_btn) {
            ARouter.getInstance().navigation(IAccountRouterService.class).openAccountVerify(getActivity(), null, null, false, true, -1);
        } else if (id == R.id.become_official_user_hint) {
            LocalInfo localInfo = LocalInfo.getInstance();
            String tipsUrl = localInfo.getDefaultServerAddress() + "/views/terms/devicehelp/touristUpdate.html";
            ARouter.getInstance().build("/main/common/web")
                    .withString("url", tipsUrl)
                    .withBoolean("cangoBack", true)
                    .withString("postData", "")
                    .navigation();
        }
    }

    /**
     * tips is a string resource id used as the message. The confirm button runs onLogoutConfirmed,
     * and cancel runs onLogoutCancelled, which does nothing; AlertDialog closes itself after
     * either button.
     */
    private void showLogoutDialog(int tips) {
        new android.app.AlertDialog.Builder(getContext()).setMessage(tips).setPositiveButton(R.string.localmgt_affirm_txt, (dialog, which) -> {
            onLogoutConfirmed(dialog, which);
        }).setNegativeButton(R.string.localmgt_cancel_txt, (dialog, which) -> {
            onLogoutCancelled(dialog, which);
        }).show();
    }

    /**
     * MAIN thread mode makes refreshLoginState touch views on the main thread even when the event
     * is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMyTabEvent event) {
        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so state changed on other screens shows up when the tab returns.
        refreshLoginState();
        refreshNotices();
        // 刷新下载状态监听器
        DownloadHelper.getInstance().downloadListener = new MyDownloadListener() {
            @Override
            public void onDownloadProgress(TaskBean task, long downloadSize, long speed) {

            }

            @Override
            public void onDownloadStart(TaskBean task) {

            }

            @Override
            public void onDownloadSuccess(final TaskBean task) {
                // Acts only when no task is still active. For example, when the last of three
                // downloads finishes the count is 0, so the tip is stored through LocalInfo and
                // the album dot appears; earlier completions do nothing.
                handler.post(() -> {
                    if (DownloadHelper.getInstance().getActiveTaskCount() == 0) {
                        LocalInfo.getInstance().markCloudDownFinishTip();
                        imageManageDot.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadPause(TaskBean task) {

            }

            @Override
            public void onDownloadReady(TaskBean task) {

            }

            @Override
            public void onDownloadFail(final TaskBean task, int errorCode) {
                // A failed download counts as finished under the same rule, so the dot also
                // appears when the last remaining task fails.
                handler.post(() -> {
                    if (DownloadHelper.getInstance().getActiveTaskCount() == 0) {
                        LocalInfo.getInstance().markCloudDownFinishTip();
                        imageManageDot.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadStop(TaskBean task) {

            }

            @Override
            public void onTaskRemoved(TaskBean task) {

            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so download callbacks stop reaching this fragment once it leaves the foreground.
        DownloadHelper.getInstance().downloadListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the ButterKnife views and ends the EventBus registration made in onViewCreated.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoginError(int errorCode) {
        // Maps 99991 to the network-failure text and 99999 to the server-error text; any other
        // code shows the login_fail text with the code appended, for example that text followed by
        // 12345.
        String errorStr = "";
        switch (errorCode) {
            case 99991:
                showToast(R.string.login_fail_network_exception);
                break;
            case 99999:
                showToast(R.string.server_exception);
                break;
            default:
                errorStr = getString(R.string.login_fail) + errorCode;
                showToast(errorStr);
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // After a successful guest login, asks ActivityUtilsService to switch the host activity to
        // full screen.
        ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(getActivity(), true);
    }

    @Override
    public void showAccountUnavailable() {
        // Returns early when detached, because the transfer dialog needs an activity.
        if (getActivity() == null) {
            return;
        }
        // When the account transfer completes, guest login is retried through the presenter; on
        // failure only a toast is shown.
        UserTransferringDialog.Companion.show(getActivity(), new UserTransferringDialog.OnTransferringCallback() {
            @Override
            public void onComplete() {
                guestLoginPresenter.guestLogin();
            }

            @Override
            public void onFailure() {
                showToast(R.string.user_transferring_error);
            }
        });
    }

    /**
     * Shows the card only when saasEnabled is true and the fragment is added; otherwise it is
     * hidden. The red dot follows hikconnectProHint, and a null value counts as false.
     */
    void refreshSaasEntry() {
        if (saasEnabled && isAdded()) {
            Boolean proHint = CommonVariables.hikconnectProHint.get();
            if (proHint != null && proHint) {
                mSaasRedDotIv.setVisibility(View.VISIBLE);
            } else {
                mSaasRedDotIv.setVisibility(View.GONE);
            }
            saasLayout.setVisibility(View.VISIBLE);
        } else {
            saasLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a waiting dialog, then calls logout. Error and success are handled the same way:
     * dismiss the dialog, post UpdateShareStatusEvent(0), open the account page and refresh the
     * tab. So the app moves to the account page even when the logout call fails.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        showWaitingDialog();
        LoginRepository.logout(getContext()).asyncRemote(new AsyncListener() {
            @Override
            public void onError(Throwable error) {
                dismissWaitingDialog();
                EventBus.getDefault().post(new UpdateShareStatusEvent(0));
                ARouter.getInstance().navigation(ActivityUtilsService.class).openAccount(getActivity());
                refreshLoginState();
            }

            @Override
            public void onResult(Object data, From from) {
                dismissWaitingDialog();
                EventBus.getDefault().post(new UpdateShareStatusEvent(0));
                ARouter.getInstance().navigation(ActivityUtilsService.class).openAccount(getActivity());
                refreshLoginState();
            }
        });
    }

    /**
     * Empty handler; cancelling only closes the dialog.
     */
    private static void onLogoutCancelled(DialogInterface dialog, int which) {

    }

}
