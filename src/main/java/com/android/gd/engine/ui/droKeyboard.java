package com.android.gd.engine.ui;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

import java.io.Serializable;

public class droKeyboard extends Keyboard implements Serializable
{
    public droVirtualKey m4AKey;
    public droVirtualKey mAKey;
    public droVirtualKey mBigKey;
    public droVirtualKey mCKey;
    public droVirtualKey mDKey;
    public droVirtualKey mSearchKey;
    public droVirtualKey mSmallKey;
    public droVirtualKey mSpaceKey;
    public CustomKeyboardView mKeyboardView;
    private Context mContext;
    private Key keyA;
    private Key keyC;
    private Key keyBig;
    private Key keySmall;
    private Key keyD;
    private Key key4A;
    private Key keySpace;
    private Key keySearch;
    private boolean allow_bet;
    private boolean allow_3d_bet;
    private boolean is_cancel;
    private int allow_bet2;

    /**
     * The context must be an Activity whose layout already holds keyboard_view, since Ini casts it
     * and looks that view up.
     */
    public droKeyboard (Context _context, int _xml_layout_res_id)
    {
        super(_context, _xml_layout_res_id);

        this.Clear ();

        // Initiate field
        mContext = _context;

        Ini ();
    }

    private void Clear ()
    {
    }

    private void Ini ()
    {
        Activity oAct = (Activity) mContext;

        // Create a keyboardView
        mKeyboardView = (CustomKeyboardView) oAct.findViewById (R.id.keyboard_view);
        // Binding this layout and the listener here means one view serves whichever keyboard was
        // built last.
        mKeyboardView.setKeyboard (this);
        mKeyboardView.setOnKeyboardActionListener (new BasicOnKeyboardActionListener(oAct, this));

        String lan_code = droCommon.ParseLanguageCode (droSystem.Language);

        if (lan_code.equals ("cn"))
        {
           // No special handling for Chinese
        }

        // Disable the bet button as default
        this.setAllowBet (false);

    }

    public void Hide ()
    {
        if (mKeyboardView.getVisibility () == View.GONE)
        {
            return;
        }

        // Hides without animation, while Show slides in.
        mKeyboardView.setVisibility (View.GONE);
    }

    public void Show ()
    {
        if (mKeyboardView.getVisibility () != View.GONE)
        {
            return;
        }

        Animation A = AnimationUtils.loadAnimation (mContext, R.anim.slide_in_bottom);
        mKeyboardView.showWithAnimation (A);
    }

    public boolean isHide ()
    {
        return (mKeyboardView.getVisibility () == View.GONE);
    }

    /**
     * Keeps allow_bet2 as 1 or 0 in step with allow_bet; setAllowBet updates only the boolean, so
     * the two can differ.
     */
    public void setBetButton (boolean allow_bet)
    {
        this.allow_bet = allow_bet;

        if (allow_bet) {
            allow_bet2 = 1;
        } else {
            allow_bet2 = 0;
        }
    }

    public int gettBetStatus()
    {
        return allow_bet2;
    }


    public void setAllowBet (boolean allow_bet)
    {
        this.allow_bet = allow_bet;
    }

    public void setAllow3dBet (boolean allow_3d_bet)
    {
    }

    public boolean isAllowBet ()
    {
        return this.allow_bet;
    }

    public boolean isAllow3dBet ()
    {
        // Always false, since setAllow3dBet stores nothing.
        return this.allow_3d_bet;
    }

    public void setCancel (boolean is_cancel)
    {
        this.is_cancel = is_cancel;
    }

    public boolean isCancel ()
    {
        return is_cancel;
    }

    public boolean isBetModeOn ()
    {
        return false;
    }

    public void ResetBetModeOnButton ()
    {
    }
}
