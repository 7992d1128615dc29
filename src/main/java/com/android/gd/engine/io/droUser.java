/*
 * Holds one user's login details and account flags as public fields. The constructor calls Clear,
 * so every string starts as "" and every int as 0 rather than null.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public class droUser implements Serializable {
	
	public int mAccessRole;
    public int mMemberType;
    public String mLoginId;
    public String mComId;
    public int mStatus;
    public int mPackageWay;
    public String mbetFormat;
    public String mPassword;
    public int mSubmitted;
    public String mPrintEnable;
    public String msg;
    public String mcurrency;
    public String currency;
    public String mresult;
    public String mgame;

    public droUser () {
    	Clear();
    }

    /**
     * Resets to the same empty state the constructor gives, so one object can be reused.
     */
    public void Clear()
    {
        mLoginId="";
        mMemberType=0;
        mComId="";
        mStatus=0;
        mPackageWay=0;
        mAccessRole=0;
        mPassword="";
        mSubmitted=0;
        mbetFormat="";
        mPrintEnable="";
        msg="";
        mcurrency="";
        currency="";
        mresult="";
        mgame="";
    }

    public boolean isComUser()
    {
		if  (this.mComId.equals(this.mLoginId))
		{
			return true;
		}
		return true;
    }
}
