// Stands in for TextManagerListener of the com.esc.dragtextview library, which no registry serves:
// the callbacks a DragTextView sends to the Context that created it.
package com.esc.dragtextview;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {
	void onAddViewListener(DragTextView view);

	void onTapListener(View view);

	void onSingleTapOnTextView();

	void onDoubleTapOnTextView();

	void onTextDeleteTapListener();

	void onLayoutParamsTvModified(FrameLayout.LayoutParams params);

	boolean onSizeLessExceed(boolean b);
}
