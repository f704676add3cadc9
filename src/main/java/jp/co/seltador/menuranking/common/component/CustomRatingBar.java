package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating of a post (general, outside, taste, quantity, cost), declared in the a162 layout.
 * The user sets the stars by touch; getRating/setRating are RatingBar's. A rating below 1 counts
 * as "not rated" for the screens.
 */
public class CustomRatingBar extends RatingBar {

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
