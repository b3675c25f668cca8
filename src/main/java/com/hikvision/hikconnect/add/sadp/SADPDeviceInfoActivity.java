/*
 * Shows one network device found by a local search and lets the user edit its IPv4 address, subnet
 * mask, gateway, port and DHCP flag, or start activation or a local add. The device is handed in
 * through the static setDevice before launch and shared with the caller. actionState picks what
 * refreshView does (1 view, 2 edit, 3 validate and save), and viewMode records whether the fields
 * are read-only (0) or editable (1). Saving asks for the admin password, and SaveDeviceAsynTask
 * then sends an edited copy in the background and writes the new values back on success.
 * Activation and adding run in other activities, whose results return through onActivityResult.
 */
package com.hikvision.hikconnect.add.sadp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity;
import com.hikvision.hikconnect.add.localdevice.activate.ActivateDeviceActivity;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService;
import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.DeviceManagerPreference;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.sadpdevice.RefreshSadpListEvent;
import com.elvoro.iVMS.business.sadpdevice.SADPBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.ClearEditText;
import com.elvoro.iVMS.ui.component.CustomDialog;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.ys.yslog.YsLog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SADPDeviceInfoActivity extends BaseActivity
{
  /**
   * Shared with the launching screen through setDevice and getDevice. This screen changes it in
   * place when DHCP is toggled and after a successful save.
   */
  private static SADPDevice device = null;
  private ImageView topLine = null;
  private ImageView underLine = null;
  private TextView titleTextView = null;
  private ClearEditText macAddressEdit = null;
  private TableRow macAddressRow = null;
  private ClearEditText softVersionEdit = null;
  private TableRow softVersionRow = null;
  private ClearEditText serialNoEdit = null;
  private TableRow serialNoRow = null;
  private LinearLayout dhcpSwitchLayout = null;
  private ImageView dhcpSwitchTopLine = null;
  private ImageView dhcpSwitchImage = null;
  private ImageView dhcpSwitchBottomLine = null;
  private View dhcpSwitchTopMargin = null;
  private ClearEditText ipAddressEdit = null;
  private ClearEditText subnetMaskEdit = null;
  private ClearEditText gatewayEdit = null;
  private ClearEditText portEdit = null;
  private LinearLayout remarkLayout = null;
  private Button activateButton = null;
  private TextView addCloudTextView = null;
  /**
   * 0 shows read-only details with the add or activate button. 1 shows the editable network fields
   * and the DHCP switch.
   */
  private int viewMode = 0;
  /**
   * Tells refreshView what to do next: 1 fills and views, 2 enters edit mode, 3 validates and asks
   * for the password. Any other value leaves the screen unchanged.
   */
  private int actionState = 1;
  private final int initialMode = 0;
  private final int initialAction = 1;
  /**
   * Password dialog, built on first use and shown again on later saves.
   */
  CustomDialog dialog = null;
  /**
   * Port range checker. It is detached while an add or activate activity is open and attached
   * again when that activity returns.
   */
  private EditPortTextWatcher portWatcher = null;

  public void onCreate(Bundle savedInstanceState)
  {
    // Orientation value 1 is portrait, so the screen is locked upright.
    setRequestedOrientation(1);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sadp_device_info_activity);
    Intent intent = getIntent();
    if (intent != null)
      this.actionState = intent.getIntExtra("device_action_key", 1);
    // Without a device handed in through setDevice there is nothing to show, so the screen closes
    // at once.
    if (device == null)
    {
      finish();
      return;
    }
    this.leftButton.setBackgroundResource(R.drawable.title_back);
    this.leftButton.setFocusable(true);
    this.leftButton.requestFocus();
    this.titleTextView = ((TextView)findViewById(R.id.sadp_device_info_textview));
    this.topLine = ((ImageView)findViewById(R.id.sadp_device_info_top_line));
    this.underLine = ((ImageView)findViewById(R.id.sadp_device_info_under_line));
    this.macAddressEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_macaddress_edittext));
    this.macAddressRow = ((TableRow)findViewById(R.id.sadp_device_info_macaddress_tablerow));
    this.softVersionEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_softversion_edittext));
    this.softVersionRow = ((TableRow)findViewById(R.id.sadp_device_info_softversion_tablerow));
    this.serialNoEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_serialno_edittext));
    this.serialNoRow = ((TableRow)findViewById(R.id.sadp_device_info_serialno_tablerow));
    this.dhcpSwitchTopMargin = findViewById(R.id.sadp_dhcp_switch_top_margin);
    this.dhcpSwitchTopLine = ((ImageView)findViewById(R.id.sadp_dhcp_switch_top_line));
    this.dhcpSwitchLayout = ((LinearLayout)findViewById(R.id.sadp_dhcp_switch_layout));
    this.dhcpSwitchImage = ((ImageView)findViewById(R.id.sadp_dhcp_switch_imageview));
    this.dhcpSwitchBottomLine = ((ImageView)findViewById(R.id.sadp_dhcp_switch_bottom_line));
    this.ipAddressEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_ipaddress_editview));
    this.subnetMaskEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_subnetmask_editview));
    this.gatewayEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_gateway_editview));
    this.portEdit = ((ClearEditText)findViewById(R.id.sadp_deviceedit_port_editview));
    this.remarkLayout = ((LinearLayout)findViewById(R.id.remark_layout));
    this.activateButton = ((Button)findViewById(R.id.sadp_device_add_activate_button));
    this.addCloudTextView = (TextView)findViewById(R.id.add_device_cloud_tv);
    Platform.isDebugBuild();
    // The title bar's right button acts as Edit in view mode and as Save in edit mode; see
    // onEditClick.
    this.leftButton.setOnClickListener(view -> onBackClick(view));
    this.rightButton.setOnClickListener(view -> onEditClick(view));
    this.activateButton.setOnClickListener(view -> onAddOrActivateClick(view));
    this.dhcpSwitchImage.setOnClickListener(view -> onDhcpSwitchClick(view));
    this.addCloudTextView.setOnClickListener(view -> onCloudAddClick(view));
    // The watcher is attached before refreshView fills the port, so the initial port text also
    // goes through its range check.
    addPortWatcher();
    refreshView();
    // A device that is not activated can only be activated from here, so the user is offered
    // activation first. Cancel only closes the prompt and leaves the details open.
    if (!device.getActivated())
    {
      CustomDialog.Builder builder = new CustomDialog.Builder(this);
      builder.messageText = getResources().getString(R.string.kNotActivateAndActivate);
      builder.setPositiveButton(R.string.kActivate, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialogInterface, int which)
        {
          SADPDeviceInfoActivity.this.startActivateDevice();
        }
      });
      builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialogInterface, int which)
        {
        }
      });
      CustomDialog activateDialog = builder.create();
      // The prompt can only be closed with its buttons, not with back or a tap outside it.
      activateDialog.setCancelable(false);
      activateDialog.setCanceledOnTouchOutside(false);
      activateDialog.show();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 comes from the add screen and 1 from activation, matching the codes passed to
    // startActivityForResult.
    switch (requestCode)
    {
    case 0:
      // -1 is RESULT_OK. A device_add_status of 0 means the device was added, so the SADP list is
      // told to refresh and this screen closes. Any other status only refreshes the view.
      if (resultCode == -1)
      {
        refreshView();
        if ((data != null) && (data.getIntExtra("device_add_status", 1) == 0))
        {
          Utils.showShortToastRes(this, R.string.kAddSucceed);
          EventBus.getDefault().post(new RefreshSadpListEvent());
          finish();
        }
      }
      break;
    case 1:
      // The view is refreshed for every activation result, whatever the result code. An
      // activate_status of 0 shows success, and any other value shows already activated.
      refreshView();
      if ((resultCode == -1) && (data != null))
      {
        if (data.getIntExtra("activate_status", 0) == 0)
          Utils.showShortToastRes(this, R.string.kActivateSuccessful);
        else
          Utils.showShortToastRes(this, R.string.kAlreadyActivate);
      }
      break;
    default:
      break;
    }
    // Reattaches the port watcher that onAddOrActivateClick detached. It runs after refreshView,
    // so the refill above is not range-checked.
    addPortWatcher();
  }

  private void onAddOrActivateClick(View view)
  {
    YsLog.log(new AppBtnEvent(170006));
    // An activated device goes to the add screen as an IP/domain entry built from its IPv4 address
    // and port. Otherwise activation starts.
    if (device.getActivated())
    {
      Intent intent = new Intent();
      DeviceManagerPreference.getInstance().setLastRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeValue());
      LocalDevice localDevice = new LocalDevice();
      localDevice.address = this.device.getIpv4Address();
      localDevice.port = this.device.getPort();
      localDevice.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
      // The device is handed to the add screen through a static setter, not through the intent.
      AddDeviceHomeActivity.setCurrentDevice(localDevice);
      intent.putExtra("device_action_key", 0);
      intent.putExtra("from_sadp_key", true);
      intent.setClass(this, AddDeviceHomeActivity.class);
      startActivityForResult(intent, 0);
    }
    else
    {
      startActivateDevice();
    }
    // The watcher stays off until onActivityResult calls addPortWatcher again.
    if ((this.portWatcher != null) && (this.portEdit != null))
      this.portEdit.removeTextChangedListener(this.portWatcher);
  }

  private void onBackClick(View view)
  {
    hideKeyboard(getCurrentFocus());
    finish();
  }

  private void onCloudAddClick(View view)
  {
    YsLog.log(new AppBtnEvent(170007));
    // Adding through the cloud needs a login. Without one, only the login route opens and the
    // click ends there.
    if (!LocalInfo.getInstance().isLoggedIn())
    {
      ARouter.getInstance().build("/account/login").navigation(this);
      return;
    }
    // Only the suffix that Utils.extractSerialSuffix takes from the full serial is passed to the
    // Wi-Fi config page.
    String shortSerial = Utils.extractSerialSuffix(device.getSerialNo());
    LogUtil.printDebug("SADPDeviceInfoActivity", "shortSer : " + shortSerial);
    AddModuleNavigateService navigateService = (AddModuleNavigateService)ARouter.getInstance().navigation(AddModuleNavigateService.class);
    // If no navigation service is found, the click does nothing further.
    if (navigateService != null)
      navigateService.openWifiConfigPage(this, shortSerial, null, device.getDeviceDescription(), null, null, null);
  }

  private void onDhcpSwitchClick(View view)
  {
    // Flips the flag on the shared device itself, and any value other than 1 becomes 1. The edited
    // copy built on save reads this flag, and nothing reverts it if the save is cancelled or
    // fails.
    if (device.getDhcpEnabled() == 1)
      device.setDhcpEnabled((byte) 0);
    else
      device.setDhcpEnabled((byte) 1);
    updateDhcpSwitch();
  }

  private void onEditClick(View view)
  {
    // In view mode this asks refreshView to enter edit mode (2). In edit mode it asks refreshView
    // to validate and save (3).
    if (this.viewMode == 1)
      this.actionState = 3;
    else if (this.viewMode == 0)
      this.actionState = 2;
    refreshView();
  }

  private void addPortWatcher()
  {
    if (this.portWatcher == null)
      this.portWatcher = new EditPortTextWatcher(this);
    // Removing first keeps the single watcher from being attached twice when this runs again after
    // an activity result.
    this.portEdit.removeTextChangedListener(this.portWatcher);
    this.portEdit.addTextChangedListener(this.portWatcher);
  }

  private void fillFields()
  {
    // Called from refreshView and updateDhcpSwitch. It copies the stored device into all seven
    // text fields, overwriting whatever was typed.
    if (device == null)
    {
      finish();
      return;
    }
    this.macAddressEdit.setText(device.getMac());
    this.softVersionEdit.setText(device.getSoftwareVersion());
    this.serialNoEdit.setText(device.getSerialNo());
    this.ipAddressEdit.setText(device.getIpv4Address());
    this.subnetMaskEdit.setText(device.getSubnetMask());
    this.gatewayEdit.setText(device.getGateway());
    // The int port is written as text. While the watcher is attached, this setText also goes
    // through its range check.
    this.portEdit.setText(String.valueOf(device.getPort()));
  }

  private void hideKeyboard(View view)
  {
    if (view == null)
      return;
    // input_method is the InputMethodManager service. Flag 2 is HIDE_NOT_ALWAYS, so a keyboard
    // shown with SHOW_FORCED is left open.
    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
    if ((inputMethodManager.isActive()) && (view != null))
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
  }

  private void refreshHeader()
  {
    updateTitleText();
    updateEditButton();
  }

  private void refreshView()
  {
    // Case 2 keeps the text already in the fields and only switches the controls to edit mode.
    // Case 1 refills from the device before showing read-only details. The cloud add link is shown
    // only in view mode.
    switch (this.actionState)
    {
    default:
      return;
    case 2:
      this.viewMode = 1;
      updateDhcpSwitch();
      updateActivateButton();
      refreshHeader();
      updateVisibility();
      this.addCloudTextView.setVisibility(View.GONE);
      return;
    case 1:
      this.viewMode = 0;
      fillFields();
      updateActivateButton();
      refreshHeader();
      updateEditableFields();
      updateVisibility();
      this.addCloudTextView.setVisibility(View.VISIBLE);
      return;
    // Action 3 leaves the switch and takes the save path. The password dialog opens only if every
    // field passes validateInput, and actionState stays 3 either way.
    case 3:
    }
    if (validateInput())
      showPasswordDialog();
  }

  /**
   * Must be called before the activity starts, or onCreate finishes it at once.
   */
  public static void setDevice(SADPDevice sadpDevice)
  {
    device = sadpDevice;
  }

  /**
   * Returns the same object this screen edits, including the values written after a successful
   * save.
   */
  public static SADPDevice getDevice()
  {
    return device;
  }

  private void showPasswordDialog()
  {
    // New prompt views are built on every call, but only the first call's views go into the cached
    // dialog. Its buttons read that first passwordEdit.
    final TextView promptText = new TextView(this);
    promptText.setText(getResources().getString(R.string.kInputAdminPassword));
    final EditText passwordEdit = new EditText(this);
    passwordEdit.setHint(R.string.kAdminPasswordPlaceHolder);
    // 129 is text input with the password variation, so characters are masked. The length filter
    // caps input at 16 characters.
    passwordEdit.setInputType(129);
    passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    LinearLayout contentLayout = new LinearLayout(this);
    // Orientation 1 is vertical, so the prompt sits above the password field.
    contentLayout.setOrientation(1);
    contentLayout.addView(promptText);
    contentLayout.addView(passwordEdit);
    if (this.dialog == null)
    {
      CustomDialog.Builder builder = new CustomDialog.Builder(this);
      builder.setTitle(R.string.password_et_hint);
      builder.contentView = contentLayout;
      builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialogInterface, int which)
        {
          SADPDeviceInfoActivity.this.hideKeyboard(passwordEdit);
          final String password = passwordEdit.getText().toString();
          // An empty password starts no save, and the device and fields stay as they are.
          if (TextUtils.isEmpty(password))
          {
            SADPDeviceInfoActivity activity = SADPDeviceInfoActivity.this;
            CustomDialog.Builder errorBuilder = new CustomDialog.Builder(activity);
            errorBuilder.setTitle(R.string.kPrompt);
            errorBuilder.messageText = activity.getResources().getString(R.string.kErrorDevicePasswordNull);
            // confirming the error reopens the password dialog
            errorBuilder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialogInterface, int which)
              {
                SADPDeviceInfoActivity.this.dialog.show();
              }
            });
            errorBuilder.create().show();
            return;
          }
          // The copy keeps identity, IPv6, HTTP port, DHCP flag and description from the stored
          // device and takes IPv4, mask, gateway and port from the fields. The stored device's
          // IPv4 values therefore change only after the save succeeds.
          SADPDevice editedDevice = new SADPDevice();
          editedDevice.setMac(SADPDeviceInfoActivity.this.device.getMac());
          editedDevice.setSoftwareVersion(SADPDeviceInfoActivity.this.device.getSoftwareVersion());
          editedDevice.setSerialNo(SADPDeviceInfoActivity.this.device.getSerialNo());
          editedDevice.setActivated(SADPDeviceInfoActivity.this.device.getActivated());
          editedDevice.setIpv6Address(SADPDeviceInfoActivity.this.device.getIpv6Address());
          editedDevice.setIpv6Gateway(SADPDeviceInfoActivity.this.device.getIpv6Gateway());
          editedDevice.setIpv6MaskLen(SADPDeviceInfoActivity.this.device.getIpv6MaskLen());
          editedDevice.setDhcpEnabled(SADPDeviceInfoActivity.this.device.getDhcpEnabled());
          editedDevice.setHttpPort(SADPDeviceInfoActivity.this.device.getHttpPort());
          editedDevice.setDeviceDescription(SADPDeviceInfoActivity.this.device.getDeviceDescription());
          editedDevice.setIpv4Address(SADPDeviceInfoActivity.this.ipAddressEdit.getText().toString());
          editedDevice.setSubnetMask(SADPDeviceInfoActivity.this.subnetMaskEdit.getText().toString());
          editedDevice.setGateway(SADPDeviceInfoActivity.this.gatewayEdit.getText().toString());
          editedDevice.setPort(Integer.valueOf(SADPDeviceInfoActivity.this.portEdit.getText().toString()));
          // The task's parameter type is Object[] taken as varargs, so the single {password, copy}
          // pair is wrapped in an outer array and read back as params[0].
          new SaveDeviceAsynTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[][] { { password, editedDevice } });
          // Clearing the field means a reopened dialog starts empty.
          passwordEdit.setText("");
        }
      });
      builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialogInterface, int which)
        {
          SADPDeviceInfoActivity.this.hideKeyboard(passwordEdit);
          passwordEdit.setText("");
        }
      });
      this.dialog = builder.create();
    }
    this.dialog.show();
  }

  final void startActivateDevice()
  {
    Intent intent = new Intent();
    intent.setClass(this, ActivateDeviceActivity.class);
    intent.putExtra("from_sadp_key", true);
    // Only the serial and the from_sadp_key flag are passed. The result comes back under request
    // code 1.
    intent.putExtra(ActivateDeviceActivity.KEY_DEVICE_SERIAL, this.device.getSerialNo());
    startActivityForResult(intent, 1);
  }

  private void updateActivateButton()
  {
    // In view mode one button serves both actions. An activated device gets Add with the remark
    // hidden, and any other device gets Activate with the remark shown. In edit mode both the
    // button and the remark are hidden.
    if (this.viewMode == 0)
    {
      this.activateButton.setVisibility(View.VISIBLE);
      if (device.getActivated())
      {
        this.activateButton.setText(R.string.kAdd);
        this.remarkLayout.setVisibility(View.GONE);
        return;
      }
      this.activateButton.setText(R.string.kActivate);
      this.remarkLayout.setVisibility(View.VISIBLE);
      return;
    }
    this.activateButton.setVisibility(View.GONE);
    this.remarkLayout.setVisibility(View.GONE);
  }

  private void updateDhcpSwitch()
  {
    // Field enabling is updated first so it follows the new flag. Turning DHCP on refills every
    // field from the stored device, discarding typed address, mask, gateway and port values.
    // Turning it off keeps what is shown.
    updateEditableFields();
    if (device.getDhcpEnabled() == 1)
    {
      this.dhcpSwitchImage.setImageResource(R.mipmap.switch_on_btn);
      fillFields();
      return;
    }
    this.dhcpSwitchImage.setImageResource(R.mipmap.switch_off_btn);
  }

  private void updateEditButton()
  {
    // View mode shows the edit icon only for activated devices, so an unactivated one cannot enter
    // edit mode from here. viewMode 1 falls out of the switch to the save icon and leaves
    // visibility unchanged.
    switch (this.viewMode)
    {
    default:
      return;
    case 0:
      this.rightButton.setBackgroundResource(R.drawable.title_edit);
      if (device.getActivated())
      {
        this.rightButton.setVisibility(View.VISIBLE);
        return;
      }
      this.rightButton.setVisibility(View.GONE);
      return;
    case 1:
    }
    this.rightButton.setBackgroundResource(R.drawable.title_save);
  }

  private void updateEditableFields()
  {
    // In edit mode the address fields follow DHCP and are read-only while it is on, but the port
    // stays editable either way. View mode locks all four.
    if (this.viewMode == 1)
    {
      if (device.getDhcpEnabled() == 1)
      {
        this.ipAddressEdit.setEnabled(false);
        this.subnetMaskEdit.setEnabled(false);
        this.gatewayEdit.setEnabled(false);
      }
      else
      {
        this.ipAddressEdit.setEnabled(true);
        this.subnetMaskEdit.setEnabled(true);
        this.gatewayEdit.setEnabled(true);
      }
      this.portEdit.setEnabled(true);
      return;
    }
    if (this.viewMode == 0)
    {
      this.ipAddressEdit.setEnabled(false);
      this.subnetMaskEdit.setEnabled(false);
      this.gatewayEdit.setEnabled(false);
      this.portEdit.setEnabled(false);
    }
  }

  private void updateTitleText()
  {
    // actionState 1 titles the screen as device details. 2 falls out of the switch to the edit
    // title, and 3 returns early, so the edit title stays while saving.
    switch (this.actionState)
    {
    default:
      return;
    case 1:
      this.centerTitle.setText(R.string.kOnlineDeviceDetail);
      return;
    case 2:
    }
    this.centerTitle.setText(R.string.kEdit);
  }

  private void updateVisibility()
  {
    // View mode shows the identity rows (MAC, software version, serial) and hides the DHCP switch
    // with its lines and margin. Edit mode reverses this.
    if (this.viewMode == 0)
    {
      this.titleTextView.setVisibility(View.VISIBLE);
      this.topLine.setVisibility(View.VISIBLE);
      this.underLine.setVisibility(View.VISIBLE);
      this.macAddressRow.setVisibility(View.VISIBLE);
      this.softVersionRow.setVisibility(View.VISIBLE);
      this.serialNoRow.setVisibility(View.VISIBLE);
      this.dhcpSwitchLayout.setVisibility(View.GONE);
      this.dhcpSwitchBottomLine.setVisibility(View.GONE);
      this.dhcpSwitchTopMargin.setVisibility(View.GONE);
      this.dhcpSwitchTopLine.setVisibility(View.GONE);
      return;
    }
    if (this.viewMode == 1)
    {
      this.titleTextView.setVisibility(View.GONE);
      this.topLine.setVisibility(View.GONE);
      this.underLine.setVisibility(View.GONE);
      this.macAddressRow.setVisibility(View.GONE);
      this.softVersionRow.setVisibility(View.GONE);
      this.serialNoRow.setVisibility(View.GONE);
      this.dhcpSwitchLayout.setVisibility(View.VISIBLE);
      this.dhcpSwitchBottomLine.setVisibility(View.VISIBLE);
      this.dhcpSwitchTopMargin.setVisibility(View.VISIBLE);
      this.dhcpSwitchTopLine.setVisibility(View.VISIBLE);
    }
  }

  private boolean validateInput()
  {
    // The checks run in this order and stop at the first failure with one toast: IP empty, IP
    // format, mask empty, mask format, gateway empty, gateway format, port empty, port range.
    String ipAddress = this.ipAddressEdit.getText().toString();
    String subnetMask = this.subnetMaskEdit.getText().toString();
    String gateway = this.gatewayEdit.getText().toString();
    String port = this.portEdit.getText().toString();
    if (TextUtils.isEmpty(ipAddress))
    {
      Utils.showShortToastRes(this, R.string.kErrorIpAddressNull);
      return false;
    }
    if (!com.elvoro.iVMS.ui.control.util.Utils.isValidIpAddress(ipAddress))
    {
      Utils.showShortToastRes(this, R.string.kErrorIpAddressInvalid);
      return false;
    }
    if (TextUtils.isEmpty(subnetMask))
    {
      Utils.showShortToastRes(this, R.string.kErrorSubnetMaskNull);
      return false;
    }
    if (!com.elvoro.iVMS.ui.control.util.Utils.isValidSubnetMask(subnetMask))
    {
      Utils.showShortToastRes(this, R.string.kErrorSubnetMaskInvalid);
      return false;
    }
    if (TextUtils.isEmpty(gateway))
    {
      Utils.showShortToastRes(this, R.string.kErrorGatewayNull);
      return false;
    }
    if (!com.elvoro.iVMS.ui.control.util.Utils.isValidIpAddress(gateway))
    {
      Utils.showShortToastRes(this, R.string.kErrorGatewayInvalid);
      return false;
    }
    if (TextUtils.isEmpty(port))
    {
      Utils.showShortToastRes(this, R.string.kErrorDevicePortNull);
      return false;
    }
    // The accepted range is 2000 to 65535 inclusive. 8000 passes, but 1999 and 80 fail here, even
    // though the port watcher lets 80 through while typing.
    if ((Integer.parseInt(port) >= 2000) && (Integer.parseInt(port) <= 65535))
      return true;
    Utils.showShortToastRes(this, R.string.kErrorSADPDevicePortRange);
    return false;
  }

  /**
   * Puts the port field back to its previous text when the typed value is 0 or above 65535,
   * checked on each change.
   */
  public static class EditPortTextWatcher
    implements TextWatcher
  {
    /**
     * The whole field text from before the current change, restored when a value is rejected.
     */
    private String lastText;
    /**
     * Held weakly, so this reference does not keep the activity alive. Once the activity is gone,
     * changes are ignored.
     */
    private WeakReference<SADPDeviceInfoActivity> activityRef = null;
    private boolean ignoreChange = true;

    public EditPortTextWatcher(SADPDeviceInfoActivity activity)
    {
      this.activityRef = new WeakReference(activity);
    }

    public void afterTextChanged(Editable editable)
    {
      // false means this change was made by the watcher itself and is skipped
      if (!this.ignoreChange)
      {
        // Resetting here means only the one change caused by the revert is skipped.
        this.ignoreChange = true;
        return;
      }
      SADPDeviceInfoActivity activity = this.activityRef.get();
      if (activity == null)
        return;
      EditText portEdit = activity.portEdit;
      if (portEdit == null)
        return;
      try
      {
        // Empty or non-numeric text throws NumberFormatException, which is caught below, so that
        // text is left as typed. Example: with 6553 shown, typing a 6 gives 65536, which shows the
        // toast and restores 6553 with the cursor at the end.
        int port = Integer.parseInt(editable.toString());
        if ((port == 0) || (port > 65535))
        {
          Utils.showShortToastRes(activity, R.string.kErrorSADPDevicePortRange);
          // Set before setText, because setText calls afterTextChanged again straight away.
          this.ignoreChange = false;
          portEdit.setText(this.lastText);
          portEdit.setSelection(portEdit.length());
        }
      }
      catch (Exception e)
      {
      }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
      // Runs before every edit, so lastText holds the text as it was just before that edit.
      this.lastText = text.toString();
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
  }

  /**
   * Sends the edited network settings off the main thread behind a wait dialog, then updates the
   * screen with the result.
   */
  class SaveDeviceAsynTask extends AsyncTask<Object[], Integer, Boolean>
  {
    private Dialog loadingDialog;

    private SaveDeviceAsynTask()
    {
    }

    protected Boolean doInBackground(Object[][] params)
    {
      String password = params[0][0].toString();
      SADPDevice editedDevice = (SADPDevice)params[0][1];
      // Runs on the pool thread given to executeOnExecutor. The password and the copy go to
      // SADPBusiness, and a failed modify returns FALSE.
      if (!SADPBusiness.getInstance().modifyDeviceNetwork(password, editedDevice))
      {
        AppErrorManager.getInstance().getLastError();
        return Boolean.FALSE;
      }
      return Boolean.TRUE;
    }

    protected void onPostExecute(Boolean success)
    {
      // Runs on the main thread after doInBackground. The wait dialog from onPreExecute is closed
      // first, whatever the result.
      this.loadingDialog.dismiss();
      if (success.booleanValue())
      {
        Utils.showShortToastRes(SADPDeviceInfoActivity.this, R.string.kModifySucc);
        // On success the stored device takes the saved values, and the screen returns to read-only
        // view and refills from it.
        SADPDeviceInfoActivity.device.setIpv4Address(SADPDeviceInfoActivity.this.ipAddressEdit.getText().toString());
        SADPDeviceInfoActivity.device.setSubnetMask(SADPDeviceInfoActivity.this.subnetMaskEdit.getText().toString());
        SADPDeviceInfoActivity.device.setGateway(SADPDeviceInfoActivity.this.gatewayEdit.getText().toString());
        SADPDeviceInfoActivity.device.setPort(Integer.valueOf(SADPDeviceInfoActivity.this.portEdit.getText().toString()));
        SADPDeviceInfoActivity.this.viewMode = 0;
        SADPDeviceInfoActivity.this.actionState = 1;
        SADPDeviceInfoActivity.this.refreshView();
      }
      else
      {
        // On failure the screen stays in edit mode with the typed values, so the user can correct
        // them and save again.
        Utils.showShortToastRes(SADPDeviceInfoActivity.this, R.string.kModifyFail);
      }
      super.onPostExecute(success);
    }

    protected void onPreExecute()
    {
      this.loadingDialog = new WaitDialog(SADPDeviceInfoActivity.this);
      // Not cancellable, so back cannot dismiss it while the request runs.
      this.loadingDialog.setCancelable(false);
      this.loadingDialog.show();
    }
  }
}
