/*
 * Dialog editor for blur strength. getView inflates a seekbar limited to 1-30 and sets it to the
 * stored strength. save copies the seekbar's value back into the same BlurEffectParams object the
 * effect holds.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatro.amazingtextplus.R;
import com.valsatro.components.SeekbarSelector;

public class BlurEffectParamsEditor extends EffectParamsEditor {
	
	/**
	 * The superclass constructor calls getView, and getView assigns this field. The field has no
	 * initializer, so that assignment survives; adding "= null" here would reset it after super()
	 * and break save.
	 */
	private SeekbarSelector mBlurStrengthSeekbarSelector;	
	
	public BlurEffectParamsEditor(final Context context, final EffectParams effectParams) {
		super(context, effectParams);
	}
	
	/**
	 * mEffectParams is assigned in the superclass constructor before getView runs, so this cast
	 * already works inside getView.
	 */
	private BlurEffectParams getBlurParams() {
		return (BlurEffectParams) mEffectParams;
	}
	
	@Override
	public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.effect_editor_blur, null);
		
		BlurEffectParams params = getBlurParams();
		
		//strength
		
		mBlurStrengthSeekbarSelector = (SeekbarSelector) view.findViewById(R.id.seekbar_selector);
		mBlurStrengthSeekbarSelector.setSeekbarCustomBounds(1, 30);
		mBlurStrengthSeekbarSelector.setSeekbarValue(params.getStrength());		
		
		return view;
	}	
	
	@Override
	public void save() {
		BlurEffectParams params = getBlurParams();
		
		//strength
		params.setStrength(mBlurStrengthSeekbarSelector.getSeekbarValue());
		
	}
}
