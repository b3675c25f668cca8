/*
 * Wires a KeyBoardView to its layout. The constructor looks up each field by resource id, then
 * puts one shared debouncing click listener on every key, and unbind reverses both steps. Each
 * click is forwarded to the view's onViewClicked with the tapped view, so that method must tell
 * the keys apart by id. The binding must be unbound once: a second unbind throws.
 */
package com.hikvision.hikconnect.entrance.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.entrance.R;

/**
 * Binds the keyboard's keys by resource id and routes a tap on any key to the view's onViewClicked.
 */
public class KeyBoardView_ViewBinding implements Unbinder {
  /**
   * The view being bound. It is set to null by unbind, which is how a repeated unbind is detected.
   */
  private KeyBoardView target;

  /**
   * The views that received the click listener, kept so that unbind can remove the listener from
   * each of them.
   */
  private View[] clickViews;

  @UiThread
  public KeyBoardView_ViewBinding(KeyBoardView target) {
    // Uses the keyboard view as its own source, so every id is searched within the keyboard's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public KeyBoardView_ViewBinding(final KeyBoardView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or the view has another
    // type. The message string names the field the failure concerns.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", LinearLayout.class);
    target.abcLayout = Utils.findRequiredViewAsType(source, R.id.abcLayout, "field 'abcLayout'", LinearLayout.class);
    target.numberLayout = Utils.findRequiredViewAsType(source, R.id.numberLayout, "field 'numberLayout'", LinearLayout.class);
    // The 26 letter keys are AlphabetTextView. The digit keys, dot and switches below are plain
    // TextView or ImageView.
    target.aTv = Utils.findRequiredViewAsType(source, R.id.a_tv, "field 'aTv'", AlphabetTextView.class);
    target.bTv = Utils.findRequiredViewAsType(source, R.id.b_tv, "field 'bTv'", AlphabetTextView.class);
    target.cTv = Utils.findRequiredViewAsType(source, R.id.c_tv, "field 'cTv'", AlphabetTextView.class);
    target.dTv = Utils.findRequiredViewAsType(source, R.id.d_tv, "field 'dTv'", AlphabetTextView.class);
    target.eTv = Utils.findRequiredViewAsType(source, R.id.e_tv, "field 'eTv'", AlphabetTextView.class);
    target.fTv = Utils.findRequiredViewAsType(source, R.id.f_tv, "field 'fTv'", AlphabetTextView.class);
    target.gTv = Utils.findRequiredViewAsType(source, R.id.g_tv, "field 'gTv'", AlphabetTextView.class);
    target.hTv = Utils.findRequiredViewAsType(source, R.id.h_tv, "field 'hTv'", AlphabetTextView.class);
    target.iTv = Utils.findRequiredViewAsType(source, R.id.i_tv, "field 'iTv'", AlphabetTextView.class);
    target.jTv = Utils.findRequiredViewAsType(source, R.id.j_tv, "field 'jTv'", AlphabetTextView.class);
    target.kTv = Utils.findRequiredViewAsType(source, R.id.k_tv, "field 'kTv'", AlphabetTextView.class);
    target.lTv = Utils.findRequiredViewAsType(source, R.id.l_tv, "field 'lTv'", AlphabetTextView.class);
    target.mTv = Utils.findRequiredViewAsType(source, R.id.m_tv, "field 'mTv'", AlphabetTextView.class);
    target.nTv = Utils.findRequiredViewAsType(source, R.id.n_tv, "field 'nTv'", AlphabetTextView.class);
    target.oTv = Utils.findRequiredViewAsType(source, R.id.o_tv, "field 'oTv'", AlphabetTextView.class);
    target.pTv = Utils.findRequiredViewAsType(source, R.id.p_tv, "field 'pTv'", AlphabetTextView.class);
    target.qTv = Utils.findRequiredViewAsType(source, R.id.q_tv, "field 'qTv'", AlphabetTextView.class);
    target.rTv = Utils.findRequiredViewAsType(source, R.id.r_tv, "field 'rTv'", AlphabetTextView.class);
    target.sTv = Utils.findRequiredViewAsType(source, R.id.s_tv, "field 'sTv'", AlphabetTextView.class);
    target.tTv = Utils.findRequiredViewAsType(source, R.id.t_tv, "field 'tTv'", AlphabetTextView.class);
    target.uTv = Utils.findRequiredViewAsType(source, R.id.u_tv, "field 'uTv'", AlphabetTextView.class);
    target.vTv = Utils.findRequiredViewAsType(source, R.id.v_tv, "field 'vTv'", AlphabetTextView.class);
    target.wTv = Utils.findRequiredViewAsType(source, R.id.w_tv, "field 'wTv'", AlphabetTextView.class);
    target.xTv = Utils.findRequiredViewAsType(source, R.id.x_tv, "field 'xTv'", AlphabetTextView.class);
    target.yTv = Utils.findRequiredViewAsType(source, R.id.y_tv, "field 'yTv'", AlphabetTextView.class);
    target.zTv = Utils.findRequiredViewAsType(source, R.id.z_tv, "field 'zTv'", AlphabetTextView.class);
    // The ten digit keys, from one to zero.
    target.oneTv = Utils.findRequiredViewAsType(source, R.id.one_tv, "field 'oneTv'", TextView.class);
    target.twoTv = Utils.findRequiredViewAsType(source, R.id.two_tv, "field 'twoTv'", TextView.class);
    target.threeTv = Utils.findRequiredViewAsType(source, R.id.three_tv, "field 'threeTv'", TextView.class);
    target.fourTv = Utils.findRequiredViewAsType(source, R.id.four_tv, "field 'fourTv'", TextView.class);
    target.fiveTv = Utils.findRequiredViewAsType(source, R.id.five_tv, "field 'fiveTv'", TextView.class);
    target.sixTv = Utils.findRequiredViewAsType(source, R.id.six_tv, "field 'sixTv'", TextView.class);
    target.sevenTv = Utils.findRequiredViewAsType(source, R.id.seven_tv, "field 'sevenTv'", TextView.class);
    target.eightTv = Utils.findRequiredViewAsType(source, R.id.eight_tv, "field 'eightTv'", TextView.class);
    target.nineTv = Utils.findRequiredViewAsType(source, R.id.nine_tv, "field 'nineTv'", TextView.class);
    target.zeroTv = Utils.findRequiredViewAsType(source, R.id.zero_tv, "field 'zeroTv'", TextView.class);
    // The dot, the two layout switches and the space key.
    target.dot = Utils.findRequiredViewAsType(source, R.id.dot, "field 'dot'", TextView.class);
    target.switchAbc = Utils.findRequiredViewAsType(source, R.id.switch_abc, "field 'switchAbc'", TextView.class);
    target.switchNumber = Utils.findRequiredViewAsType(source, R.id.switch_number, "field 'switchNumber'", TextView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", TextView.class);
    // The remove, case switch and delete controls are images, not text.
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.switchLowuper = Utils.findRequiredViewAsType(source, R.id.switch_lowuper, "field 'switchLowuper'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // One listener instance serves every key. Butterknife's DebouncingOnClickListener drops a
    // click that arrives before the previous click's re-enable has run on the main thread.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // The tapped view is passed through unchanged, so onViewClicked decides what each key
        // does.
        target.onViewClicked(v);
      }
    };
    // The 43 clickable ids: 10 digits, 6 switch and edit keys, 26 letters and the dot. The three
    // layouts are bound as fields but get no listener.
    int[] ids = {R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv, R.id.five_tv, R.id.six_tv, R.id.seven_tv, R.id.eight_tv, R.id.nine_tv, R.id.zero_tv, R.id.switch_number, R.id.switch_abc, R.id.switch_lowuper, R.id.space, R.id.delete, R.id.remove_iv, R.id.q_tv, R.id.w_tv, R.id.e_tv, R.id.r_tv, R.id.t_tv, R.id.y_tv, R.id.u_tv, R.id.i_tv, R.id.o_tv, R.id.p_tv, R.id.a_tv, R.id.s_tv, R.id.d_tv, R.id.f_tv, R.id.g_tv, R.id.h_tv, R.id.j_tv, R.id.k_tv, R.id.l_tv, R.id.z_tv, R.id.x_tv, R.id.c_tv, R.id.v_tv, R.id.b_tv, R.id.n_tv, R.id.m_tv, R.id.dot};
    // The array's order matches ids, one slot per key.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The key is looked up again rather than reusing the field. A missing id fails here with a
      // message naming onViewClicked.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i].setOnClickListener(click);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of unbind can still
    // reach the view.
    KeyBoardView target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used even if a later step fails.
    this.target = null;

    // Every field set in the constructor is nulled, so the keyboard holds no view references after
    // unbinding.
    target.keyboardView = null;
    target.abcLayout = null;
    target.numberLayout = null;
    target.aTv = null;
    target.bTv = null;
    target.cTv = null;
    target.dTv = null;
    target.eTv = null;
    target.fTv = null;
    target.gTv = null;
    target.hTv = null;
    target.iTv = null;
    target.jTv = null;
    target.kTv = null;
    target.lTv = null;
    target.mTv = null;
    target.nTv = null;
    target.oTv = null;
    target.pTv = null;
    target.qTv = null;
    target.rTv = null;
    target.sTv = null;
    target.tTv = null;
    target.uTv = null;
    target.vTv = null;
    target.wTv = null;
    target.xTv = null;
    target.yTv = null;
    target.zTv = null;
    target.oneTv = null;
    target.twoTv = null;
    target.threeTv = null;
    target.fourTv = null;
    target.fiveTv = null;
    target.sixTv = null;
    target.sevenTv = null;
    target.eightTv = null;
    target.nineTv = null;
    target.zeroTv = null;
    target.dot = null;
    target.switchAbc = null;
    target.switchNumber = null;
    target.space = null;
    target.removeIv = null;
    target.switchLowuper = null;
    target.delete = null;
    // Removing the shared listener stops taps on a kept view from reaching onViewClicked.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Dropping the array releases the key views held by the binding itself.
    clickViews = null;
  }
}
