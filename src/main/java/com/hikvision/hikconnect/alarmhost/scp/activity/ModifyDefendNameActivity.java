/*
 * Edits one name and saves it on the panel by one of two routes chosen by desCode. Siren and relay
 * names go out as a repository request run by saveOnPanel, which hands back the renamed object.
 * Zone names go through ModifyDefendNameActivityPresenter, whose callbacks on this view (success,
 * failure, error code, name checked) either finish the screen or show a toast. On any failure the
 * screen stays open with the typed name still in place.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Renames a zone (code 1), a wireless siren (code 2) or a relay (code 3) of the older alarm panel.
 * The name is saved on the panel; a zone's is returned in EXTRA_DEFEND_NAME, a siren or relay comes
 * back renamed in the extra it was passed in.
 */
public class ModifyDefendNameActivity extends BaseActivity implements ModifyDefendNameActivityContract.View {

    static final String TAG = "ModifyDefendNameActivity";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.name_text)
    EditText mNameText;
    @BindView(R.id.name_del)
    ImageButton mNameDelButton;
    @BindView(R.id.input_hint)
    TextView mInputHintView;

    /**
     * Drives the zone route only; siren and relay saves bypass it.
     */
    private ModifyDefendNameActivityPresenter presenter;
    private int desCode;
    private int defendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_defend_name_page);
        ButterKnife.bind(this);
        presenter = new ModifyDefendNameActivityPresenter(this);

        Intent intent = getIntent();
        // A missing code falls back to 1, which is the zone route, and a missing zone id falls
        // back to 0.
        desCode = intent.getIntExtra("key_modify_des_code", 1);
        defendId = intent.getIntExtra("key_defend_id", 0);
        String originName = intent.getStringExtra("key_origin_name");

        mTitleBar.setTitle(R.string.modify_name);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });

        mNameText.setText(originName);
        // The clear button shows only while there is text. The watcher below keeps it in step with
        // every edit, and any edit also hides the empty-name hint.
        mNameDelButton.setVisibility(TextUtils.isEmpty(originName) ? View.GONE : View.VISIBLE);
        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mNameDelButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                mInputHintView.setVisibility(View.GONE);
            }
        });
        mNameDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameText.setText("");
            }
        });
    }

    private void saveName() {
        // Surrounding spaces are dropped, so a name of only spaces counts as empty: it brings up
        // the hint and sends no request.
        String name = mNameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mInputHintView.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = getIntent();
        if (desCode == 2) {
            WirelessSirenInfo siren = (WirelessSirenInfo) intent.getSerializableExtra("key_alarm_radio");
            if (siren != null) {
                siren.setName(name);
            }
            // The result intent is filled before the request starts, so saveOnPanel can return it
            // unchanged on success. The siren's current volume is sent so that only the name
            // changes.
            Intent data = new Intent();
            data.putExtra("key_alarm_radio", siren);
            saveOnPanel(AlarmHostRepository.setSirenParam(LocalInfo.getInstance().userCode, siren.getDevId(), name, siren.getVolume()), data);
        } else if (desCode == 3) {
            RelayInfo relay = (RelayInfo) intent.getSerializableExtra("key_relay_info");
            if (relay != null) {
                relay.setName(name);
            }
            Intent data = new Intent();
            data.putExtra("key_relay_info", relay);
            // The relay is addressed by the output module id from the intent (0 when absent)
            // together with its own id.
            saveOnPanel(AlarmHostRepository.setRelayParam(LocalInfo.getInstance().userCode,
                    intent.getIntExtra("key_output_module_id", 0), relay.getId(), name), data);
        } else {
            // Any code other than 2 or 3 takes this route, using the zone id read in onCreate.
            presenter.setDefendName(LocalInfo.getInstance().userCode, defendId, name);
        }
    }

    private void saveOnPanel(DataRequest<Null, BaseException> request, final Intent data) {
        // The waiting dialog is dismissed on both outcomes. Only success sets RESULT_OK and closes
        // the screen, so the caller gets the renamed object; failure leaves the user here to try
        // again.
        showWaitingDialog();
        request.asyncRemote(new AsyncListener<Null, BaseException>() {
            @Override
            public void onResult(Null result, From from) {
                dismissWaitingDialog();
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(BaseException error) {
                dismissWaitingDialog();
                onSetNameFailed();
            }
        });
    }

    @Override
    public void onSetNameSucceeded(String name) {
        Intent data = new Intent();
        // The zone route returns only the new name, not an object.
        data.putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", name);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onSetNameFailed() {
        showToast(R.string.modify_name_fail);
    }

    @Override
    public void onSetNameErrorCode(int code) {
        // The code is appended in parentheses, so code 12 shows as the failure text followed by
        // (12).
        showToast(getString(R.string.modify_name_fail) + " (" + code + ")");
    }

    @Override
    public void onDeleteSucceeded(String name) {
        // Handled exactly like a successful rename: the name is returned and the screen closes.
        onSetNameSucceeded(name);
    }

    @Override
    public void onDeleteErrorCode(int code) {
        showToast(getString(R.string.modify_name_fail) + " (" + code + ")");
    }

    @Override
    public void onNameChecked(String name) {
        // Continues the zone route with the name the presenter checked, for the zone id read in
        // onCreate.
        presenter.setDefendName(LocalInfo.getInstance().userCode, defendId, name);
    }
}
