/*
 * A compound text input that stacks three parts vertically: a label (sharing a row with a
 * character counter when a MaxLength attribute is given), a single-line EditText and an
 * information line that also shows errors. initialize builds all three from styled attributes and
 * attaches the listeners. Edits toggle label or counter visibility, clear any shown error and may
 * mark the value invalid or call the OnValidateListener, depending on ValidationType. Focus given
 * to the container is passed to the EditText, and Tab or the IME Next action moves focus to the
 * following focusable. Callers report results through setError, clearError and setValid, and the
 * state is saved in a Bundle keyed by the view id.
 */
package br.com.obnelia.pslibs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.InputMask;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class FancyEditField extends LinearLayout {

	/**
	 * Hands ACTION_DOWN touches that land on a TextView's right compound drawable to
	 * onDrawableTouch. The drawable is read once in the constructor, so the icon must already be
	 * on the view when this is built.
	 */
	public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
		Drawable drawable;

		/**
		 * Extra pixels added on each side of the hit box, so touches just outside the icon still
		 * count.
		 */
		private int fuzz = 10;

		public RightDrawableOnTouchListener(TextView view) {
			super();
			Drawable[] drawables = view.getCompoundDrawables();

			// getCompoundDrawables returns left, top, right and bottom, so index 2 is the
			// right-hand icon.
			if (drawables != null && drawables.length == 4) {
				this.drawable = drawables[2];
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				Rect bounds = drawable.getBounds();

				// The hit box spans the icon's width to the left of the right padding, widened by
				// fuzz. For example, width 300, paddingRight 20, icon width 40 and fuzz 10 accept
				// x from 230 to 290. Vertically it covers the padded content area plus fuzz.
				if (x >= (view.getWidth() - view.getPaddingRight() - bounds.width() - fuzz) && x <= (view.getWidth() - view.getPaddingRight() + fuzz) && y >= view.getPaddingTop() - fuzz && y <= (view.getHeight() - view.getPaddingBottom()) + fuzz) {
					return onDrawableTouch(event);
				}
			}
			// Returning false leaves the touch to the EditText's normal handling.
			return false;
		}

		public abstract boolean onDrawableTouch(final MotionEvent event);
	}



	/**
	 * Receives the displayed text and the mask-stripped text each time onValidate runs.
	 */
	public interface OnValidateListener {
		void validate(FancyEditField field, final String valueMasked, final String value);
	}

	/**
	 * Chooses when the listener is called automatically: ON_LOST_FOCUS when the field loses focus,
	 * ON_TYPE on every edit, ON_FILL when the length equals mMaxLength. ON_DEMAND is only reached
	 * through validate().
	 */
	public enum ValidationType {
		ON_LOST_FOCUS, ON_FILL, ON_TYPE, ON_DEMAND
	}

	protected static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT;
	/**
	 * Set on detach; once it is true, the internal focus listener stops touching the label.
	 */
	protected boolean mDestroyed;
	/**
	 * True from onRestoreInstanceState until the next afterTextChanged, which then leaves mIsValid
	 * unchanged.
	 */
	protected boolean mRestoring;
	protected boolean mEnableValidationControl = false;
	/**
	 * Edits set this to false while validation control is on, setValid sets it back to true, and
	 * hasErrors reads it.
	 */
	protected boolean mIsValid = true;
	protected ValidationType mValidationType = ValidationType.ON_LOST_FOCUS;
	protected View.OnFocusChangeListener mOnFocusChangeListener;
	protected RightDrawableOnTouchListener mOnIconClickListener;
	protected TextView mLabel;
	protected ColorStateList mLabelColors;
	protected TextView mCharCounter;
	/**
	 * -1 means no limit: no counter row, no length filter, and ON_FILL never matches a text
	 * length.
	 */
	protected int mMaxLength = -1;
	protected InputMask mMask;
	protected String mInformationText = "";
	protected EditText mField;
	protected LinearLayout mGroup;
	protected TextView mInformation;
	protected Drawable mDrawableIcon;
	protected int mErrorStyle = -1;
	protected int mInformationStyle = -1;
	protected OnValidateListener mOnValidateListener;


	/**
	 * Builds no child views, because initialize runs only from the constructors that take
	 * attributes; methods that use mField need one of those constructors.
	 */
	public FancyEditField(Context context) {
		super(context);
	}

	public FancyEditField(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public FancyEditField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	@TargetApi(21)
	public FancyEditField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(attrs);
	}

	/**
	 * Reads the attributes, then builds the label (or label plus counter row), the EditText and
	 * the information line in that order, and only then attaches the listeners. setFocusable lets
	 * the container accept focus and hand it on in onFocusChanged.
	 */
	protected void initialize(AttributeSet attrs) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setFocusable(true);
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);
		int counterStyle = -1;
		int fieldStyle = -1;
		String fieldHint = null;
		String labelText = null;
		int labelStyle = -1;
		int inputType = DEFAULT_INPUT_TYPE;


		try {
			counterStyle = array.getResourceId(R.styleable.FancyFieldAttrs_CounterStyle, -1);
			fieldStyle = array.getResourceId(R.styleable.FancyFieldAttrs_FieldStyle, -1);
			fieldHint = array.getString(R.styleable.FancyFieldAttrs_HintText);
			labelText = array.getString(R.styleable.FancyFieldAttrs_LabelText);
			labelStyle = array.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, -1);
			inputType = array.getInt(R.styleable.FancyFieldAttrs_android_inputType, DEFAULT_INPUT_TYPE);
			mErrorStyle = array.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, -1);
			mInformationStyle = array.getResourceId(R.styleable.FancyFieldAttrs_InformationStyle, -1);
			mMaxLength = array.getInteger(R.styleable.FancyFieldAttrs_MaxLength, -1);
			mDrawableIcon = array.getDrawable(R.styleable.FancyFieldAttrs_Icon);
			mInformationText = array.getString(R.styleable.FancyFieldAttrs_InformationText);
		} finally {
			// Recycling in finally happens even if a read throws; the array must not be used after
			// this.
			array.recycle();
		}

		mLabel = new TextView(getContext(), null, labelStyle);
		mLabel.setTextAppearance(getContext(), labelStyle);
		// Captured before any error colouring, so clearError can restore the label's original
		// colors.
		mLabelColors = mLabel.getTextColors();
		mLabel.setText(labelText);
		// Child ids are hashes of a prefix plus this container's id, so they follow from the
		// container id.
		mLabel.setId(("Label." + getId()).hashCode());

		// With a max length, the label shares a row with the counter at a 2:1 width ratio. The
		// row, or the lone label, starts INVISIBLE so its space stays reserved until there is
		// text.
		if (mMaxLength > -1) {
			mGroup = new LinearLayout(getContext());
			mGroup.setOrientation(HORIZONTAL);

			mCharCounter = new TextView(new ContextThemeWrapper(getContext(), counterStyle), attrs);
			mCharCounter.setTextAppearance(getContext(), counterStyle);

			mGroup.setVisibility(View.INVISIBLE);

			mGroup.addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
			mGroup.addView(mCharCounter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			this.addView(mGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			mLabel.setVisibility(View.INVISIBLE);
			this.addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// Built from the container's own attrs, so the XML attributes also reach the EditText.
		mField = new EditText(new ContextThemeWrapper(getContext(), fieldStyle), attrs, 0);
		mField.setSingleLine();
		mField.setHint(fieldHint);
		if (mMaxLength > -1) {
			// The filter fixes the hard length limit at the value read here.
			mField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		}
		mField.setTextAppearance(getContext(), fieldStyle);
		mField.setId(("Field." + getId()).hashCode());

		setInputType(inputType);

		mInformation = new TextView(getContext(), null, mInformationStyle);
		mInformation.setTextAppearance(getContext(), mInformationStyle);
		mInformation.setId(("Information." + getId()).hashCode());
		mInformation.setText(mInformationText);


		this.addView(mField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(mInformation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Tab is consumed on both down and up so it is not typed, and focus moves only on
				// up, once per press.
				if (keyCode == KeyEvent.KEYCODE_TAB) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						putFocusOnNext();
					}
					return true;
				}
				return false;
			}
		});

		mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Matches the IME option set near the end of initialize when a next focusable was
				// found.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					putFocusOnNext();
					return true;
				}
				return false;
			}
		});

		mField.addTextChangedListener(new TextWatcher() {

			// Last text seen, so setting identical text again does not count as a change for
			// validation control.
			private String mOldString = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mGroup != null) {
					mGroup.setVisibility(StringUtils.isEmpty(getValue()) ? View.INVISIBLE : View.VISIBLE);
					// Counter text: a string of zeros as wide as mMaxLength's digit count (two for
					// 20) is passed with the current length to StringUtils.lpad, then "/" and the
					// maximum are appended.
					int length = String.valueOf(mMaxLength).length();
					String mask = new String(new char[length]).replace("\0", "0");
					mask = StringUtils.lpad(mask, String.valueOf(s.length())) + "/" + String.valueOf(mMaxLength);
					mCharCounter.setText(mask);
				} else {
					mLabel.setVisibility(StringUtils.isEmpty(getValue()) ? View.INVISIBLE : View.VISIBLE);
				}

				// Any edit removes a shown error and restores the information text and style.
				clearError();

				if (mEnableValidationControl) {
					if (!mOldString.equals(s.toString())) {
						if (!mRestoring) {
							// An edit invalidates a previously accepted value until the caller
							// calls setValid again.
							FancyEditField.this.mIsValid = false;
						}
						mOldString = s.toString();
					}
				}

				if (mValidationType == ValidationType.ON_TYPE) {
					onValidate();
				} else if (mValidationType == ValidationType.ON_FILL && mMaxLength == getValue().length()) {
					onValidate();
				}

				// Cleared after every change, so only the first change after a restore is
				// exempted.
				mRestoring = false;
			}
		});

		mField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (!mDestroyed) {
					// The label's selected state lets its style follow the field's focus.
					mLabel.setSelected(focused);

					if (mValidationType == ValidationType.ON_LOST_FOCUS) {
						if (!focused) {
							onValidate();
						}
					}
				}
			}
		});

		// Evaluated once, against whatever view tree exists during construction.
		if (getNextFocus() != null) {
			mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}

		if (mDrawableIcon != null) {
			mField.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableIcon, null);
		}
	}

	/**
	 * Scrolls the next focusable into view first if it or an ancestor is hidden or off screen,
	 * then gives it focus.
	 */
	protected void putFocusOnNext() {
		View nextFocus = getNextFocus();
		if (nextFocus != null) {
			if (!isVisible(nextFocus)) {
				scrollToMakeVisible(nextFocus);
			}
			nextFocus.requestFocus();
		}
	}

	/**
	 * Scrolls the information line into view without taking the focus from the field.
	 */
	private void showInformation() {
		Rect rect = new Rect();
		mInformation.getDrawingRect(rect);
		mInformation.requestRectangleOnScreen(rect, true);
	}

	/**
	 * Asks the ancestors to scroll the view's rect on screen immediately, then gives it focus both
	 * through its parent and directly.
	 */
	protected void scrollToMakeVisible(View view) {
		Rect rect = new Rect();
		view.getDrawingRect(rect);
		view.requestRectangleOnScreen(rect, true);
		view.getParent().requestChildFocus(view, view);
		view.requestFocus();
	}

	/**
	 * Counts as visible only if part of the view is on screen and the view and every View ancestor
	 * are VISIBLE. The walk ends at the first parent that is not a View.
	 */
	protected boolean isVisible(View view) {
		Rect scrollBounds = new Rect();
		if(view.getGlobalVisibleRect(scrollBounds) && view.getVisibility() == View.VISIBLE) {
			View visible = view;
			while(visible.getParent() != null && visible.getParent() instanceof View) {
				visible = (View) visible.getParent();
				if(visible.getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called by the text watcher, the focus listeners and validate(); does nothing when no
	 * listener is set.
	 */
	protected void onValidate() {
		if (mOnValidateListener != null) {
			mOnValidateListener.validate(this, getValue(), getUnmaskedValue());
		}
	}

	/**
	 * Finds mField among the root's forward focusables and returns the entry after it, skipping
	 * one more entry if that one is mField's parent. For example, [A, field, container, B] gives
	 * index 1+2=3, which is B, and the modulo wraps a last field to index 0. Returns null if
	 * mField is not in the list.
	 */
	protected View getNextFocus() {
		ArrayList<View> focusables = this.getRootView().getFocusables(View.FOCUS_FORWARD);
		int cont = 0;
		int n = focusables.size();
		for (View view : focusables) {
			if (view == mField) {
				int offset = 1;
				// skip this field's own container if it comes right after it
				if (n > cont + 1) {
					if (focusables.get(cont + 1) == mField.getParent()) {
						offset++;
					}
				}
				int pos = (cont + offset) % n;
				return focusables.get(pos);
			}
			cont++;
		}
		return null;
	}

	public void setValidationControl(boolean enabled) {
		this.mEnableValidationControl = enabled;
	}

	public String getValue() {
		return mField.getText().toString();
	}

	/**
	 * Judged on the unmasked value rather than on the displayed text.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(getUnmaskedValue());
	}

	public String getUnmaskedValue() {
		String value = getValue();
		// With a mask set, its formatting is removed through InputMask.unmask; otherwise the raw
		// text is returned.
		if (mMask != null) {
			value = mMask.unmask(value);
		}
		return value;
	}

	public void setValue(String value) {
		// Goes through the EditText, so the text watcher runs: visibility, error clearing and
		// validation all follow.
		mField.setText(value);
	}

	/**
	 * Needs the Icon attribute. The listener is built on mField, whose right drawable was set in
	 * initialize, and it replaces any touch listener already on mField.
	 */
	public void setOnIconClickListener(final View.OnClickListener listener) {
		if (mDrawableIcon == null) {
			throw new IllegalStateException("Nenhum ícone foi especificado!");
		}
		mOnIconClickListener = new RightDrawableOnTouchListener(mField) {
			@Override
			public boolean onDrawableTouch(final MotionEvent event) {
				listener.onClick(mField);
				return true;
			}
		};
		mField.setOnTouchListener(mOnIconClickListener);
	}

	@Override
	public void setOnFocusChangeListener(final View.OnFocusChangeListener l) {
		// Replaces the internal focus listener on mField, so this wrapper repeats the label
		// selection and the ON_LOST_FOCUS validation around the call to l. l receives mField as
		// the view.
		mOnFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				mLabel.setSelected(hasFocus);
				l.onFocusChange(v, hasFocus);

				if (mValidationType == ValidationType.ON_LOST_FOCUS) {
					if (!hasFocus) {
						onValidate();
					}
				}
			}
		};
		mField.setOnFocusChangeListener(mOnFocusChangeListener);
	}

	@Override
	protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// The focusable container passes focus on to the EditText whenever it gains focus.
		if (gainFocus) {
			mField.requestFocus(direction, previouslyFocusedRect);
		}
	}

	@Override
	public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
		// Focus requests on the container are redirected to the EditText, and its result is
		// returned.
		return mField.requestFocus(direction, previouslyFocusedRect);
	}



	@Override
	public void setNextFocusDownId(int nextFocusDownId) {
		super.setNextFocusDownId(nextFocusDownId);
		// Set on both views, because the EditText is the one that holds focus.
		mField.setNextFocusDownId(nextFocusDownId);
	}

	@Override
	public void setNextFocusForwardId(int nextFocusForwardId) {
		super.setNextFocusForwardId(nextFocusForwardId);
		mField.setNextFocusForwardId(nextFocusForwardId);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mField.addTextChangedListener(watcher);
	}

	public void setValid() {
		this.mIsValid = true;
	}

	public void setError(String error) {
		// Shows the message in the error style, marks the field selected for its drawable state
		// and scrolls the line into view.
		mInformation.setText(error);
		mInformation.setTextAppearance(getContext(), mErrorStyle);
		mField.setSelected(true);
		showInformation();
	}

	public void clearError() {
		mInformation.setTextAppearance(getContext(), mInformationStyle);
		mInformation.setText(mInformationText);
		mField.setSelected(false);
		mLabel.setTextColor(mLabelColors);
	}

	public void setAsPassword(boolean hideTextAsPassword) {
		if (hideTextAsPassword) {
			// Password mode needs both the class and the variation flag; turning it off goes back
			// to plain text and drops any other input type set earlier.
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			setInputType(DEFAULT_INPUT_TYPE);
		}
	}

	/**
	 * True when the information line shows text other than the information text, or when validation control is on and the text
	 * changed since the last setValid().
	 */
	public boolean hasErrors() {
		String information = mInformation.getText().toString();
		return (StringUtils.isNotEmpty(information) && !information.equals(mInformationText)) || (mEnableValidationControl && !mIsValid);
	}

	public void setMaxLength(int length) {
		// Only the stored number changes: it feeds the counter text and the ON_FILL test, while
		// the length filter from initialize keeps its limit.
		mMaxLength = length;
	}

	public void addMask(InputMask inputMask) {
		// Removing the previous mask first keeps just one mask watcher on the field; the mask
		// pattern's length becomes the max length.
		removeMask();
		mMask = inputMask;
		mMask.setControl(mField);
		setMaxLength(mMask.getMask().length());
		addTextChangedListener(inputMask);
	}

	public void removeMask() {
		if (mMask != null) {
			mField.removeTextChangedListener(mMask);
			mMask = null;
		}
	}

	public Typeface getTypeface() {
		return mField.getTypeface();
	}

	public void setTypeface(Typeface typeface) {
		mField.setTypeface(typeface);
	}

	public String getHint() {
		CharSequence hint = mField.getHint();
		return hint != null ? hint.toString() : null;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Delegating lets an IME connected to the container talk to the inner EditText.
		return mField.onCreateInputConnection(outAttrs);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// Every key carries getId(), so several fields saved in one hierarchy keep separate
		// entries.
		bundle.putParcelable("INSTANCE" + getId(), super.onSaveInstanceState());
		bundle.putParcelable("FIELD" + getId(), mField.onSaveInstanceState());
		bundle.putBoolean("VALIDATION" + getId(), mEnableValidationControl);
		bundle.putBoolean("IS_VALID" + getId(), mIsValid);
		bundle.putInt("VALIDATION_TYPE" + getId(), mValidationType.ordinal());
		bundle.putInt("MAX_LENGTH" + getId(), mMaxLength);
		bundle.putInt("INPUT_TYPE" + getId(), mField.getInputType());
		return bundle;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Drops the listeners installed from outside and marks the view destroyed, so the internal
		// focus listener does nothing afterwards.
		if (mOnFocusChangeListener != null) {
			mField.setOnFocusChangeListener(null);
			mOnFocusChangeListener = null;
		}

		if (mOnIconClickListener != null) {
			mField.setOnTouchListener(null);
			mOnIconClickListener = null;
		}

		mOnValidateListener = null;
		mDestroyed = true;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			state = bundle.getParcelable("INSTANCE" + getId());
			mField.onRestoreInstanceState(bundle.getParcelable("FIELD" + getId()));
			this.mEnableValidationControl = bundle.getBoolean("VALIDATION" + getId());
			this.mIsValid = bundle.getBoolean("IS_VALID" + getId());
			// Restored by ordinal, so reordering ValidationType would change which type comes
			// back.
			this.mValidationType = ValidationType.values()[bundle.getInt("VALIDATION_TYPE" + getId(), 0)];
			this.mMaxLength = bundle.getInt("MAX_LENGTH" + getId(), -1);
			setInputType(bundle.getInt("INPUT_TYPE" + getId(), DEFAULT_INPUT_TYPE));
		}
		super.onRestoreInstanceState(state);
		// Set after the inner field's state is restored, so the next afterTextChanged leaves
		// mIsValid untouched.
		mRestoring = true;
	}

	public void setValidationType(ValidationType mValidationType) {
		this.mValidationType = mValidationType;
	}

	public void setOnValidateListener(OnValidateListener onValidateListener) {
		mOnValidateListener = onValidateListener;
	}

	public void validate() {
		// Runs regardless of mValidationType; this is how ON_DEMAND fields get checked.
		onValidate();
	}

	public void setInputType(int inputType) {
		mField.setInputType(inputType);
	}

	public void errorRequestApparence() {
		// Error look without a message: the label takes the library's error color and the
		// information line goes empty in the error style. clearError on the next edit undoes this.
		mLabel.setTextColor(getResources().getColor(R.color.ps_lib_field_error));
		mInformation.setText("");
		mInformation.setTextAppearance(getContext(), mErrorStyle);
		mField.setSelected(true);
		showInformation();
	}

	public EditText getEditTextReference() {
		return mField;
	}
}
