package jp.co.seltador.menuranking.common.adapter;

import android.app.Activity;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.model.Information;

/**
 * Notification rows of the home screen. The rows are those of Adapter610; only the constructor
 * differs, taking the activity whose inflater builds them. A100_Main puts its trailing "last
 * notification" row into the list as an Information whose body is that text.
 */
public class Adapter100 extends Adapter610 {

	public Adapter100(Activity activity, ArrayList<Information> data) {
		super(data, activity.getLayoutInflater());
	}
}
