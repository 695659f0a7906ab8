package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

/** Grid of {@link SquareColorRadioButton}s of which only one is checked at a time. */
public class GridRadioGroupLayout extends GridLayout implements View.OnClickListener {

  private SquareColorRadioButton activeRadioButton;

  public GridRadioGroupLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public GridRadioGroupLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Keeps at most one button checked by unchecking the previous active one before checking the new
   * one.
   */
  private void setActiveRadioButton(SquareColorRadioButton button) {
    if (activeRadioButton != null) {
      activeRadioButton.setChecked(false);
    }

    button.setChecked(true);
    activeRadioButton = button;
  }

  /**
   * Only this one-argument overload registers buttons. Children added from XML or through other
   * addView overloads get no click handling unless they are routed here.
   */
  @Override
  public void addView(View child) {
    super.addView(child);
    if (child instanceof SquareColorRadioButton) {
      SquareColorRadioButton button = (SquareColorRadioButton) child;
      button.setOnClickListener(this);
      // A button that is already checked when added becomes active and unchecks any earlier one,
      // so the last checked button added wins.
      if (button.isChecked()) {
        setActiveRadioButton(button);
      }
    }
  }

  /** Return active radio button. */
  public SquareColorRadioButton getActiveRadioButton() {
    return activeRadioButton;
  }

  /** Implement On button click event of radio buttons. */
  @Override
  public void onClick(View v) {
    if (!(v instanceof SquareColorRadioButton)) {
      return;
    }

    // make the clicked radio button the active one.
    setActiveRadioButton(((SquareColorRadioButton) v));
  }

  public void setOnColorPickListener(ColorPickListener listener) {}

  /** Select the radio button which have passed index. */
  public void setSelectedColorPosition(int colorIndex) {
    View selectItem = getChildAt(colorIndex);
    if (selectItem instanceof SquareColorRadioButton) {
      setActiveRadioButton((SquareColorRadioButton) selectItem);
    }
  }

  public interface ColorPickListener {}
}
