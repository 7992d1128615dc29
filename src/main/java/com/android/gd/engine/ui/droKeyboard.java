/*
 * Extends the platform Keyboard, built from an XML layout, to drive an on-screen keypad inside an
 * Activity. The constructor attaches the keyboard to the CustomKeyboardView found in that Activity
 * and installs the action listener. It then finds eight keys by their first code and wraps each
 * one in a droVirtualKey with three drawables. The rest of the class keeps the enable state of the
 * five bet keys (Big, Small, A, C, D) in line with the allow flags. It also reports whether any
 * bet key is selected and shows or hides the view.
 */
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
    /**
     * Public wrappers over the layout keys, built in Ini; callers read their status and toggle
     * them directly.
     */
    public droVirtualKey m4AKey;
    public droVirtualKey mAKey;
    public droVirtualKey mBigKey;
    public droVirtualKey mCKey;
    public droVirtualKey mDKey;
    public droVirtualKey mSearchKey;
    public droVirtualKey mSmallKey;
    public droVirtualKey mSpaceKey;
    /**
     * View looked up in the hosting Activity's layout; this keyboard is set as its keyboard.
     */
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
    /**
     * Written by setAllowBet and setBetButton, and read back through isAllowBet.
     */
    private boolean allow_bet;
    private boolean allow_3d_bet;
    private boolean is_cancel;
    /**
     * Only setBetButton writes this, so it stays 0 until that method runs.
     */
    private int allow_bet2;

    /**
     * Ini must follow super because getKeys only returns keys after the Keyboard constructor has
     * parsed the XML layout.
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
        // The context must be an Activity, since the cast throws ClassCastException otherwise, and
        // the keyboard view is looked up in its content.
        Activity oAct = (Activity) mContext;

        // Create a keyboardView
        mKeyboardView = (CustomKeyboardView) oAct.findViewById (R.id.keyboard_view);
        mKeyboardView.setKeyboard (this);
        mKeyboardView.setOnKeyboardActionListener (new BasicOnKeyboardActionListener(oAct, this));

        // Find the keys by the codes the row handlers read
        for (Key oKey : getKeys ())
        {
            // Only each key's first code is matched. Keys with other codes, such as 4, are
            // ignored, and a code missing from the layout leaves its field null.
            switch (oKey.codes[0])
            {
                case 0: keyBig = oKey; break;
                case 1: keySmall = oKey; break;
                case 2: keyA = oKey; break;
                case 3: keyC = oKey; break;
                case 5: keyD = oKey; break;
                case 132: keySpace = oKey; break;
                case 136: key4A = oKey; break;
                case 137: keySearch = oKey; break;
            }
        }

        String lan_code = droCommon.ParseLanguageCode (droSystem.Language);

        // Big and Small have Chinese icons
        if (lan_code.equals ("cn"))
        {
            mBigKey = new droVirtualKey (mContext, keyBig, R.drawable.sym_keyboard_big_n_cn, R.drawable.sym_keyboard_big_d_cn, R.drawable.sym_keyboard_big_f_cn);
            mSmallKey = new droVirtualKey (mContext, keySmall, R.drawable.sym_keyboard_small_n_cn, R.drawable.sym_keyboard_small_d_cn, R.drawable.sym_keyboard_small_f_cn);
        }
        else
        {
            mBigKey = new droVirtualKey (mContext, keyBig, R.drawable.sym_keyboard_big_n_en, R.drawable.sym_keyboard_big_d_en, R.drawable.sym_keyboard_big_f_en);
            mSmallKey = new droVirtualKey (mContext, keySmall, R.drawable.sym_keyboard_small_n_en, R.drawable.sym_keyboard_small_d_en, R.drawable.sym_keyboard_small_f_en);
        }
        mAKey = new droVirtualKey (mContext, keyA, R.drawable.sym_keyboard_a_n_en, R.drawable.sym_keyboard_a_d_en, R.drawable.sym_keyboard_a_f_en);
        mCKey = new droVirtualKey (mContext, keyC, R.drawable.sym_keyboard_c_n_en, R.drawable.sym_keyboard_c_d_en, R.drawable.sym_keyboard_c_f_en);
        mDKey = new droVirtualKey (mContext, keyD, R.drawable.sym_keyboard_d_n_en, R.drawable.sym_keyboard_d_d_en, R.drawable.sym_keyboard_d_f_en);
        m4AKey = new droVirtualKey (mContext, key4A, R.drawable.sym_keyboard_4a_n_en, R.drawable.sym_keyboard_4a_d_en, R.drawable.sym_keyboard_4a_f_en);
        // Space and search take an extra false argument and reuse their first drawable as the
        // third image.
        mSpaceKey = new droVirtualKey (mContext, keySpace, R.drawable.sym_keyboard_space_n, R.drawable.sym_keyboard_space_d, R.drawable.sym_keyboard_space_n, false);
        mSearchKey = new droVirtualKey (mContext, keySearch, R.drawable.sym_keyboard_search_n, R.drawable.sym_keyboard_search_d, R.drawable.sym_keyboard_search_n, false);

        // No row handler reads 4A
        m4AKey.setEnable (false);

        // Disable the bet button as default
        this.setAllowBet (false);

    }

    /**
     * Only GONE counts as hidden, so an INVISIBLE view is still switched to GONE.
     */
    public void Hide ()
    {
        if (mKeyboardView.getVisibility () == View.GONE)
        {
            return;
        }

        mKeyboardView.setVisibility (View.GONE);
    }

    /**
     * Runs only from GONE, so a visible or INVISIBLE view is not animated again; the slide-in
     * animation is loaded anew on each call.
     */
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
     * Keeps allow_bet2 as 1 or 0 in step with allow_bet; setAllowBet does not update allow_bet2,
     * so the two can differ.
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

    /**
     * Returns 1 or 0 from the last setBetButton call, or 0 if it never ran; setAllowBet and
     * setAllow3dBet leave it unchanged.
     */
    public int getBetStatus()
    {
        return allow_bet2;
    }


    /**
     * Enables or disables the five bet keys together. 4A stays disabled, and the space and search
     * keys are untouched.
     */
    public void setAllowBet (boolean allow_bet)
    {
        this.allow_bet = allow_bet;

        mBigKey.setEnable (allow_bet);
        mSmallKey.setEnable (allow_bet);
        mAKey.setEnable (allow_bet);
        mCKey.setEnable (allow_bet);
        mDKey.setEnable (allow_bet);
    }

    // A 3-digit number takes only A and C
    public void setAllow3dBet (boolean allow_3d_bet)
    {
        this.allow_3d_bet = allow_3d_bet;

        // Disabling all five keys first also clears allow_bet. For example, setAllow3dBet(true)
        // leaves Big, Small and D disabled and A and C enabled, with isAllowBet false and
        // isAllow3dBet true; setAllow3dBet(false) leaves all five disabled.
        this.setAllowBet (false);
        mAKey.setEnable (allow_3d_bet);
        mCKey.setEnable (allow_3d_bet);
    }

    public boolean isAllowBet ()
    {
        return this.allow_bet;
    }

    public boolean isAllow3dBet ()
    {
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

    // Bet mode is on while a bet key is selected
    public boolean isBetModeOn ()
    {
        // Status 1 counts as selected; 4A, space and search are not checked.
        return mBigKey.getStatus () == 1
                || mSmallKey.getStatus () == 1
                || mAKey.getStatus () == 1
                || mCKey.getStatus () == 1
                || mDKey.getStatus () == 1;
    }

    /**
     * Calls toggle only on bet keys whose status is 1, so unselected keys are left alone and 4A is
     * never touched.
     */
    public void ResetBetModeOnButton ()
    {
        droVirtualKey[] oKeys = {mBigKey, mSmallKey, mAKey, mCKey, mDKey};

        for (droVirtualKey oKey : oKeys)
        {
            if (oKey.getStatus () == 1)
            {
                oKey.toggle ();
            }
        }
    }
}
