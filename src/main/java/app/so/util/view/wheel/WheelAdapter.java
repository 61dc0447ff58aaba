package app.so.util.view.wheel;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** Longest item text, in characters; sizes the wheel's width. */
	int getMaximumLength();
}
