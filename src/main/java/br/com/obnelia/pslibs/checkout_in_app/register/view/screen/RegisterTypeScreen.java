/*
 * Lets the user choose seller or buyer as the registration type. Both radio buttons share one
 * listener that enables continue while either is checked. Pressing continue writes the chosen code
 * into the shared flow state and opens AccountScreen. fill puts the radios back from the register
 * config's stored type.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyRadioButton;

class RegisterTypeScreen extends RegisterScreen {
	
	private FancyRadioButton mRadioOptSeller;
	private FancyRadioButton mRadioOptBuyer;

	public RegisterTypeScreen(Context context, FlowStatePresenter state, boolean back) {
		super(context, state, back);
	}

	@Override
	protected int getProgress() {
		return 1;
	}

	@Override
	protected int getStep() {
		return 256;
	}

	@Override
	protected int getLayout() {
		return R.layout.register_type_step_screen;
	}

	@Override
	protected void setup() {
		mRadioOptSeller = (FancyRadioButton) findViewById(R.id.radio_seller);
		mRadioOptBuyer = (FancyRadioButton) findViewById(R.id.radio_buyer);
		
		// A single listener serves both radios, so any change to a check re-runs validate and
		// updates whether the user may proceed.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();
			}
		};
		
		mRadioOptBuyer.setOnCheckedChangeListener(onCheckedChangeListener);
		mRadioOptSeller.setOnCheckedChangeListener(onCheckedChangeListener);
		
		mContinueButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 32 = seller, 16 = buyer
				if(mRadioOptSeller.isChecked()) {
					mState.setRegisterType(32);
				} else if(mRadioOptBuyer.isChecked()) {
					mState.setRegisterType(16);
				}
				changeScreen(new AccountScreen(getContext(), mState, false));
			}
		});
		
		// Runs once after the listeners are wired, so the initial radio state decides whether
		// proceeding is allowed before the user touches anything.
		validate();
	}
	
	private void validate() {
		allowProceed(mRadioOptBuyer.isChecked() || mRadioOptSeller.isChecked());
	}
	
	protected void fill() {
		// A stored register type other than 32 or 16 leaves both radios unchecked.
		mRadioOptSeller.setChecked(mState.getRegisterConfig().getRegisterType() == 32);
		mRadioOptBuyer.setChecked(mState.getRegisterConfig().getRegisterType() == 16);
	}
}
