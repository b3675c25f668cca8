/*
 * On-screen keyboard that inflates its key layout, binds every key with ButterKnife and reports
 * key presses to a single listener as text or delete events. It holds two pages, digits and
 * letters, and shows the letter page only when letter support is turned on through setSupportAbc.
 * Letter case is a view-wide mode: switching it rewrites the text of every letter key, and because
 * character keys send their displayed text, the mode decides the case of what the listener
 * receives.
 */
package com.hikvision.hikconnect.entrance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.entrance.R;

public class KeyBoardView extends FrameLayout {
    /**
     * Receives key events; onCharInput gets the pressed key's current label or a single space.
     */
    public interface OnItemKeyBoardListener {
        void onDelete();

        void onCharInput(String charValue);
    }

    /**
     * While null, character, space and delete taps are dropped; page and case switches still work.
     */
    private OnItemKeyBoardListener itemListener;

    /**
     * 1 means lowercase, 2 uppercase; it starts lowercase and is reset to lowercase whenever the
     * letter page is shown.
     */
    private int caseMode = 1;
    /**
     * Off by default, so a new keyboard shows only the digit page and the letter switch is blank
     * and inert.
     */
    private boolean abcEnabled = false;

    @BindView(R.id.keyboard_view)
    LinearLayout keyboardView;
    /**
     * Not bound by ButterKnife; assigned in initView and used as the root for binding and for case
     * changes.
     */
    LinearLayout rootLayout;
    @BindView(R.id.abcLayout)
    LinearLayout abcLayout;
    @BindView(R.id.numberLayout)
    LinearLayout numberLayout;
    @BindView(R.id.a_tv)
    AlphabetTextView aTv;
    @BindView(R.id.b_tv)
    AlphabetTextView bTv;
    @BindView(R.id.c_tv)
    AlphabetTextView cTv;
    @BindView(R.id.d_tv)
    AlphabetTextView dTv;
    @BindView(R.id.e_tv)
    AlphabetTextView eTv;
    @BindView(R.id.f_tv)
    AlphabetTextView fTv;
    @BindView(R.id.g_tv)
    AlphabetTextView gTv;
    @BindView(R.id.h_tv)
    AlphabetTextView hTv;
    @BindView(R.id.i_tv)
    AlphabetTextView iTv;
    @BindView(R.id.j_tv)
    AlphabetTextView jTv;
    @BindView(R.id.k_tv)
    AlphabetTextView kTv;
    @BindView(R.id.l_tv)
    AlphabetTextView lTv;
    @BindView(R.id.m_tv)
    AlphabetTextView mTv;
    @BindView(R.id.n_tv)
    AlphabetTextView nTv;
    @BindView(R.id.o_tv)
    AlphabetTextView oTv;
    @BindView(R.id.p_tv)
    AlphabetTextView pTv;
    @BindView(R.id.q_tv)
    AlphabetTextView qTv;
    @BindView(R.id.r_tv)
    AlphabetTextView rTv;
    @BindView(R.id.s_tv)
    AlphabetTextView sTv;
    @BindView(R.id.t_tv)
    AlphabetTextView tTv;
    @BindView(R.id.u_tv)
    AlphabetTextView uTv;
    @BindView(R.id.v_tv)
    AlphabetTextView vTv;
    @BindView(R.id.w_tv)
    AlphabetTextView wTv;
    @BindView(R.id.x_tv)
    AlphabetTextView xTv;
    @BindView(R.id.y_tv)
    AlphabetTextView yTv;
    @BindView(R.id.z_tv)
    AlphabetTextView zTv;
    @BindView(R.id.one_tv)
    TextView oneTv;
    @BindView(R.id.two_tv)
    TextView twoTv;
    @BindView(R.id.three_tv)
    TextView threeTv;
    @BindView(R.id.four_tv)
    TextView fourTv;
    @BindView(R.id.five_tv)
    TextView fiveTv;
    @BindView(R.id.six_tv)
    TextView sixTv;
    @BindView(R.id.seven_tv)
    TextView sevenTv;
    @BindView(R.id.eight_tv)
    TextView eightTv;
    @BindView(R.id.nine_tv)
    TextView nineTv;
    @BindView(R.id.zero_tv)
    TextView zeroTv;
    @BindView(R.id.dot)
    TextView dot;
    @BindView(R.id.switch_abc)
    TextView switchAbc;
    @BindView(R.id.switch_number)
    TextView switchNumber;
    @BindView(R.id.space)
    TextView space;
    @BindView(R.id.remove_iv)
    ImageView removeIv;
    @BindView(R.id.switch_lowuper)
    ImageView switchLowuper;
    @BindView(R.id.delete)
    ImageView delete;

    public KeyBoardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public KeyBoardView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public KeyBoardView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private void initView(){
        // Inflated without a parent and then added, so this FrameLayout becomes its container.
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.keyboard_view, null);
        addView(rootLayout);
        // Binding must follow inflation because every bound view lives in rootLayout, and
        // updateAbcSwitch must come after binding since it touches switchAbc and both pages.
        ButterKnife.bind(this, rootLayout);
        updateAbcSwitch();
    }

    /**
     * When enabled, the switch shows a label and opens the letter page, which is also shown at
     * once. When disabled, its label is cleared and its click listener is set to null, which
     * replaces the one ButterKnife attached, so taps on it do nothing, and the digit page is
     * shown.
     */
    private void updateAbcSwitch(){
        if (abcEnabled){
            switchAbc.setText("Abc");
            switchAbc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAbcLayout();
                }
            });
            showAbcLayout();
        }else {
            switchAbc.setText("");
            switchAbc.setOnClickListener(null);
            showNumberLayout();
        }
    }

    private void showAbcLayout(){
        abcLayout.setVisibility(VISIBLE);
        numberLayout.setVisibility(GONE);
        // Every visit to the letter page goes back to lowercase.
        setLowMode(rootLayout);
    }

    private void showNumberLayout(){
        abcLayout.setVisibility(GONE);
        numberLayout.setVisibility(VISIBLE);
    }

    /**
     * Walks the whole view tree recursively and lowercases each non-empty AlphabetTextView, for
     * example "Q" becomes "q"; digit keys are plain TextViews and are left alone. caseMode and the
     * arrow icon are set again on each nested call, ending in the same state.
     */
    private void setLowMode(ViewGroup parent){
        caseMode = 1;
        switchLowuper.setImageResource(R.drawable.keyboard_low_arrow);
        for (int i = 0; i < parent.getChildCount(); i++){
            View v = parent.getChildAt(i);
            if (v instanceof AlphabetTextView){
                AlphabetTextView csv = (AlphabetTextView) v;
                String text = csv.getText().toString();
                if (!TextUtils.isEmpty(text)){
                    csv.setText(text.toLowerCase());
                }
            }
            if (v instanceof ViewGroup){
                setLowMode((ViewGroup) v);
            }
        }
    }

    /**
     * Mirror of setLowMode that uppercases letter labels and sets caseMode to 2 with the upper
     * arrow icon.
     */
    private void setUpperMode(ViewGroup parent){
        caseMode = 2;
        switchLowuper.setImageResource(R.drawable.keyboard_upper_arrow);
        for (int i = 0; i < parent.getChildCount(); i++){
            View v = parent.getChildAt(i);
            if (v instanceof AlphabetTextView){
                AlphabetTextView csv = (AlphabetTextView) v;
                String text = csv.getText().toString();
                if (!TextUtils.isEmpty(text)){
                    csv.setText(text.toUpperCase());
                }
            }
            if (v instanceof ViewGroup){
                setUpperMode((ViewGroup) v);
            }

        }
    }

    /**
     * Can be called at any time; each call reapplies the switch state and jumps to the page it
     * selects, resetting case to lowercase when letters are enabled.
     */
    public void setSupportAbc(boolean support){
        this.abcEnabled = support;
        updateAbcSwitch();
    }

    @OnClick({R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv,
            R.id.five_tv, R.id.six_tv, R.id.seven_tv, R.id.eight_tv, R.id.nine_tv, R.id.zero_tv,
            R.id.switch_number, R.id.switch_abc, R.id.switch_lowuper, R.id.space, R.id.delete,
            R.id.remove_iv, R.id.q_tv, R.id.w_tv, R.id.e_tv, R.id.r_tv, R.id.t_tv, R.id.y_tv,
            R.id.u_tv, R.id.i_tv, R.id.o_tv, R.id.p_tv, R.id.a_tv, R.id.s_tv, R.id.d_tv, R.id.f_tv,
            R.id.g_tv, R.id.h_tv, R.id.j_tv, R.id.k_tv, R.id.l_tv, R.id.z_tv, R.id.x_tv, R.id.c_tv,
            R.id.v_tv, R.id.b_tv, R.id.n_tv, R.id.m_tv, R.id.dot})
    public void onViewClicked(View view) {
        // Character keys send their label as shown, so after one tap on the case switch q_tv sends
        // "Q" instead of "q".
        switch (view.getId()){
            case R.id.one_tv:
            case R.id.two_tv:
            case R.id.three_tv:
            case R.id.four_tv:
            case R.id.five_tv:
            case R.id.six_tv:
            case R.id.seven_tv:
            case R.id.eight_tv:
            case R.id.nine_tv:
            case R.id.zero_tv:
            case R.id.q_tv:
            case R.id.w_tv:
            case R.id.e_tv:
            case R.id.r_tv:
            case R.id.t_tv:
            case R.id.y_tv:
            case R.id.u_tv:
            case R.id.i_tv:
            case R.id.o_tv:
            case R.id.p_tv:
            case R.id.a_tv:
            case R.id.s_tv:
            case R.id.d_tv:
            case R.id.f_tv:
            case R.id.g_tv:
            case R.id.h_tv:
            case R.id.j_tv:
            case R.id.k_tv:
            case R.id.l_tv:
            case R.id.z_tv:
            case R.id.x_tv:
            case R.id.c_tv:
            case R.id.v_tv:
            case R.id.b_tv:
            case R.id.n_tv:
            case R.id.m_tv:
            case R.id.dot:
                if (itemListener != null){
                    TextView tv = (TextView) view;
                    itemListener.onCharInput(tv.getText().toString());
                }
                break;
            // Both the delete and remove keys map to the same onDelete event.
            case R.id.delete:
            case R.id.remove_iv:
                if (itemListener != null){
                    itemListener.onDelete();
                }
                break;
            case R.id.switch_number:
                showNumberLayout();
                break;
            case R.id.switch_abc:
                showAbcLayout();
                break;
            // Toggles between caseMode 1 and 2, rewriting all letter labels.
            case R.id.switch_lowuper:
                if (caseMode == 1){
                    setUpperMode(rootLayout);
                }else{
                    setLowMode(rootLayout);
                }
                break;
            case R.id.space:
                if (itemListener != null){
                    // The space key sends a literal space rather than its own label.
                    itemListener.onCharInput(" ");
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; pass null to stop receiving events.
     */
    public void setOnItemKeyBoardListener(OnItemKeyBoardListener listener){
        this.itemListener = listener;
    }
}
