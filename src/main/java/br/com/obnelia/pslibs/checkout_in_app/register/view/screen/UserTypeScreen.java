/*
 * Lets the user choose individual or legal entity. Continue is enabled while either radio is
 * checked. Pressing it stores user type 1 or 2 in the shared registration data and opens
 * UserInfoScreen, whose layout and extra company fields depend on that value. fill restores the
 * radios from the stored type, and the radio references are released when the view is detached
 * from its window.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.ui.FancyRadioButton;

public class UserTypeScreen extends RegisterScreen {
	
	private FancyRadioButton mRadioOptIndividuals;
	private FancyRadioButton mRadioOptLegalEntity;

	public UserTypeScreen(Context context, FlowStatePresenter state, boolean back) {
		super(context, state, back);
	}

	@Override
	protected int getProgress() {
		return 2;
	}

	@Override
	protected int getStep() {
		return 258;
	}

	@Override
	protected int getLayout() {
		return R.layout.user_type_step_screen;
	}

	@Override
	protected void setup() {
		mRadioOptIndividuals = (FancyRadioButton) findViewById(R.id.radio_individuals);
		mRadioOptLegalEntity = (FancyRadioButton) findViewById(R.id.radio_legal_entity);
		
		// Both radios share this listener, so checking either one re-evaluates whether continuing
		// is allowed.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validate();
			}
		};
		
		mRadioOptIndividuals.setOnCheckedChangeListener(onCheckedChangeListener);
		mRadioOptLegalEntity.setOnCheckedChangeListener(onCheckedChangeListener);
		
		mContinueButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// user type 1 = individual, 2 = legal entity
				if(mRadioOptIndividuals.isChecked()) {
					mState.getData().setUserType(1);
				} else if(mRadioOptLegalEntity.isChecked()) {
					mState.getData().setUserType(2);
				}
				// The user type is written before UserInfoScreen is created, because that screen
				// reads it to pick its layout and fields.
				changeScreen(new UserInfoScreen(getContext(), mState, false));
			}

		});
		
		validate();
		
	}
	
	private void validate() {
		allowProceed(mRadioOptIndividuals.isChecked() || mRadioOptLegalEntity.isChecked());
	}
	
	@Override
	protected void fill() {
		// A stored user type other than 1 or 2 leaves both radios unchecked.
		mRadioOptIndividuals.setChecked(mState.getData().getUserType() == 1);
		mRadioOptLegalEntity.setChecked(mState.getData().getUserType() == 2);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The superclass detach handling runs first, then the radio references are dropped.
		super.onDetachedFromWindow();
		mRadioOptIndividuals = null;
		mRadioOptLegalEntity = null;
	}

}
