/*
 * Base for create fragments: initCode stores a Code for init to prefill, and subclasses set
 * isPrepare once their views exist.
 */
package com.zalmetia.fragment;

import android.app.Fragment;

import com.zalmetia.code.Code;

public abstract class CreateFragment extends Fragment {
	//是否已经准备就绪
	protected boolean isPrepare = false;	
	protected Code code;
	
	public void initCode(Code code) {
		this.code = code;
	}
	
	public abstract void reset();
	
	public abstract void create();
	
	protected abstract void init();
}
