/*
 * A text view that, when inflated from XML, loads a font file from the app's assets and applies it
 * to its text.
 */
package oumi.mothersdayi.omi_Songs.UI.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyFont extends AppCompatTextView {

  public MyFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The asset is read again for each new view; Typeface.createFromAsset throws a
    // RuntimeException if the file cannot be found.
    Typeface font = Typeface.createFromAsset(context.getAssets(), "abc.ttf");
    this.setTypeface(font);
  }
}
