/*
 * Shows one of the user's own votes, passed in the Intent as "vote_info", and lets the user
 * confirm deleting it. onCreate binds the views and then initData fills them with the photo, shop
 * name, menu, score, genre, scene, publish status and update date. The post button calls
 * deleteVote, which sends the vote id through DeleteVoteDataManager and shows a loading dialog.
 * The manager answers through DeleteVoteDataManagerDidFinish or DeleteVoteDataManagerDidFail. On
 * success, the OK button opens A500_Message or A200_MyPhoto, depending on the "from_500" extra.
 * When the photo finishes loading, setSquareImageView resizes it to a square.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.T001_TabActivity;
import jp.co.seltador.menuranking.command.base.T002_TabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.InDeleteVote;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TFUtilLoadImage;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.DeleteVoteDataManager;

/**
 * Acts as its own click listener, as the delegate for the delete request and as the listener for
 * the image loader, so each result comes back to a method of this class.
 */
public class A217_DeleteComfirm extends BaseActivity implements View.OnClickListener, DeleteVoteDataManager.DeleteVoteDataManagerDelegate, TFUtilLoadImage.onImageLoading {

    public static String    TAG         = "A217_DeleteComfirm";

    private DialogCustom              dialog      = null;
    private DeleteVoteDataManager     deleteVoteDataManager = null;
    private InDeleteVote              inDeleteVote = null;
    private VoteInfo voteInfo= null;
    LinearLayout a217_container;
    RelativeLayout a217_rl_level_of_evaluation;
    RelativeLayout a217_rl_img_container;
    private Button           header_back;
    private TextView         header_text;
    private ImageButton      a217_btn_post;
    private ImageButton      a217_btn_rule;
    private RatingBar        a217_rb_evaluation;
    ImageView                a217_img;
    TextView        a217_tv_shop_name;
    TextView        a217_tv_genre;
    TextView        a217_tv_menu_name;
    TextView        a217_tv_update_date;
    TextView        a217_tv_rating_number;
    ImageView a217_img_public,a217_img_scene;
    
    private TFUtilLoadImage loadImage;
	/**
	 * Is true while a layout listener from setSquareImageView is waiting, so a second load success
	 * before the next layout pass does not register another listener.
	 */
	private boolean 	squareLayoutPending	= false;
	/**
	 * Chooses where the success dialog navigates: to A500_Message under a T001_TabActivity parent
	 * when true, otherwise to A200_MyPhoto under a T002_TabActivity parent.
	 */
	private boolean 	from_500	= false;
	
	private SeltadorPhotoTabActivity seltadorPhotoTabActivity;
    
     @Override
	 protected void onCreate(Bundle savedInstanceState) {
    	 
    	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a217_confirm_delete_photo);

		    ViewStub  viewStub = (ViewStub)findViewById(R.id.common_header);
			viewStub.inflate();
			
			// This screen runs two levels deep in tab groups. The grandparent must be a
			// SeltadorPhotoTabActivity, or this cast throws.
			seltadorPhotoTabActivity = (SeltadorPhotoTabActivity) this.getParent().getParent();
	
			a217_container				=		(LinearLayout) findViewById(R.id.a217_container);
			a217_rl_level_of_evaluation=		(RelativeLayout) findViewById(R.id.a217_rl_level_of_evaluation);
			a217_rl_img_container		=		(RelativeLayout) findViewById(R.id.a217_rl_img_container);
			/*
			 * Create the image loading class
			 */
			loadImage                   = new TFUtilLoadImage(this);
			loadImage.setOnImageLoadingListener(this);
			loadImage.setGetOriginalSize(true);
			loadImage.setSetImageViewOriginalSize(true);

			header_back			=	(Button)findViewById(R.id.header_btn_back);
			header_back.setVisibility(View.VISIBLE);
			header_back.setText(R.string.common_back);
			header_back.setOnClickListener(this);
			// Each clickable view shares the grandparent's touch listener; onResume resets that
			// activity's touched_view_id to -1.
			header_back.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
			header_back.setTypeface(Util.getFont());
			
			a217_rl_level_of_evaluation.setOnClickListener(this);
			a217_rl_level_of_evaluation.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
			
			header_text			=	(TextView)findViewById(R.id.header_text);
			header_text.setText(R.string.common_title_delete_photo);
			header_text.setTypeface(Util.getFont());
			
			a217_btn_post = (ImageButton) findViewById(R.id.a217_btn_post);
			a217_btn_post.setOnClickListener(this);
			a217_btn_post.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
			
			a217_btn_rule = (ImageButton) findViewById(R.id.a217_btn_rule);
			a217_btn_rule.setOnClickListener(this);
			a217_btn_rule.setOnTouchListener(seltadorPhotoTabActivity.onTouchListener);
			
			a217_tv_rating_number = (TextView) findViewById(R.id.a217_tv_rating_number);
			a217_tv_rating_number.setTypeface(Util.getFont());
			
			a217_rb_evaluation = (RatingBar) findViewById(R.id.a217_rb_evaluation);
			// The bar only displays the vote's total score; the score itself is set in initData.
			a217_rb_evaluation.setClickable(false);
			
			a217_tv_shop_name = (TextView) findViewById(R.id.a217_tv_shop_name);
			a217_tv_shop_name.setTypeface(Util.getFont());
			
			a217_tv_genre = (TextView) findViewById(R.id.a217_tv_genre);
			a217_tv_genre.setTypeface(Util.getFont());
			
			a217_tv_menu_name = (TextView) findViewById(R.id.a217_tv_menu_name);
			a217_tv_menu_name.setTypeface(Util.getFont(),Typeface.BOLD);
			
			a217_tv_update_date = (TextView) findViewById(R.id.a217_tv_update_date);
			a217_tv_update_date.setTypeface(Util.getFont());
			
			a217_img = (ImageView) findViewById(R.id.a217_img);
			a217_img_scene = (ImageView) findViewById(R.id.a217_img_scene);
			
			a217_img_public = (ImageView) findViewById(R.id.a217_img_public);
			
			initData();
	 }
     /**
      * Reads the extras and fills every view. The whole body is inside one try, so an exception
      * such as a non-numeric score in parseFloat is printed and the views after it stay unfilled.
      */
     public void initData(){
	    	 try {
	    		 
	    		 Intent 	intent		= 	getIntent();
				voteInfo = intent.getParcelableExtra("vote_info");
				from_500	= intent.getBooleanExtra("from_500", false);
				
				if(voteInfo != null) {
					
					if(voteInfo.getImages()!=null){
						 List<ImageInfo> list = voteInfo.getImages().getmArrImageInfo();
						 if(list!=null && list.size()> 0){
							 ImageInfo imageInfo = list.get(0);
							 loadImage.DisplayImage(imageInfo.getUrl(), a217_img);
							 DLog.e(TAG, imageInfo.getUrl());
						 }
					 }
					
					setPublicIcon();
					
					// Example: shop "Cafe" and area "Ueno" give "Cafe (Ueno)", 11 characters long.
					// The shop style covers indices 0 to 4 ("Cafe"). The area style covers 5 to
					// 10, that is "(Ueno" without the closing parenthesis.
					String name="";
					name = voteInfo.getShop_name();
					if(!voteInfo.getArea_s_name().equals("")) name +=" ("+voteInfo.getArea_s_name() +")";
					
					SpannableString span = new SpannableString(name);
					span.setSpan(new TextAppearanceSpan(this, R.style.TextShopName), 0, voteInfo.getShop_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if(!voteInfo.getArea_s_name().equals("")) span.setSpan(new TextAppearanceSpan(this, R.style.TextShopArea), voteInfo.getShop_name().length() +1 , name.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					a217_tv_shop_name.setText(span,TextView.BufferType.SPANNABLE);
					
					// A hidden flag always hides the menu name. When the name is empty and not
					// hidden, the view keeps its layout visibility and text.
					if (voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)) {
						a217_tv_menu_name.setVisibility(View.GONE);
					} else {
						if (!voteInfo.getMenu_name().equals("")) {
							a217_tv_menu_name.setText(voteInfo.getMenu_name());
							a217_tv_menu_name.setVisibility(View.VISIBLE);
						}
					}
					
					// An empty score leaves both the number and the stars unset; any other value
					// must parse as a float.
					if(!voteInfo.getTotal_score().equals("")){
						a217_tv_rating_number.setText(voteInfo.getTotal_score());
						a217_rb_evaluation.setRating(Float.parseFloat(voteInfo.getTotal_score()));
					}
					
					if(!voteInfo.getPhoto_genre_name().equals("")) a217_tv_genre.setText(voteInfo.getPhoto_genre_name());
					
					// The evaluation row, which also opens A215_DetailEvaluation when clicked,
					// appears only for the drink genre.
					if(voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)){
						a217_rl_level_of_evaluation.setVisibility(View.VISIBLE);
					}else{
						a217_rl_level_of_evaluation.setVisibility(View.GONE);
					}
					
					setScene(voteInfo.getPhoto_scene_id());
					
					 if(voteInfo.getImages()!=null){
						 List<ImageInfo> list = voteInfo.getImages().getmArrImageInfo();
						 if(list!=null && list.size()> 0){
							 ImageInfo  imageInfo = list.get(0);
							 loadImage.DisplayImage(imageInfo.getUrl(), a217_img);
							 DLog.e(TAG, imageInfo.getUrl());
						 }
					 }
					
				}
				
				// Fills the update date last; an empty or null date gives an empty label.
				a217_tv_update_date.setText(getUpdateDate(voteInfo.getUpdate_date()));
				Util.logHeap("A217->");
			} catch (Exception e) {
				e.printStackTrace();
			}
}
     
     /**
      * Cancels any delete request started by deleteVote and closes the loading dialog whenever the
      * screen leaves the foreground.
      */
     @Override
 	protected void onPause() {
 		super.onPause();
 		
 		if (deleteVoteDataManager != null) {
			deleteVoteDataManager.cancle();
		}
		dismissDialogLoading();
 	}
     
     /**
      * Ids "1" to "9" each pick one scene label; any other string, including an empty one, hides
      * the label instead.
      */
     private void setScene(String scene_id) {
    	 
    	 if (scene_id.equals("1")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_friends));
			} else if (scene_id.equals("2")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_enkai));
			} else if (scene_id.equals("3")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_party));
			} else if (scene_id.equals("4")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_ladies));
			} else if (scene_id.equals("5")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_date));
			} else if (scene_id.equals("6")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_anniv));
			} else if (scene_id.equals("7")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_solo));
			} else if (scene_id.equals("8")) {
				a217_img_scene.setImageDrawable(getResources()
						.getDrawable(R.drawable.label_l_mams));
			} else if (scene_id.equals("9")) {
				a217_img_scene.setImageDrawable(getResources().getDrawable(
						R.drawable.label_l_etc));
			} else {
				a217_img_scene.setVisibility(View.GONE);
			}
     }

	@Override
	public void onClick(View v) {
		// The direct parent is cast to TabGroupActivity. It hosts the rule dialog and starts
		// A215_DetailEvaluation as a child screen.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		
		switch (v.getId()) {
			case R.id.header_btn_back:
				// Cancels a pending delete before finishing, so no callback arrives for a closed
				// screen.
				clear();
				finish();
				break;
			case R.id.a217_btn_post:
				deleteVote();
				break;
			case R.id.a217_btn_rule:
				// The static isShowing flag stops a second rule dialog from opening while one is
				// flagged as shown. It is set to true right after show().
				if (A164_Star_Standard.isShowing == false) {
					A164_Star_Standard mA164_Star_Standard = new A164_Star_Standard(parentActivity, A164_Star_Standard.TYPE_RULE);
					mA164_Star_Standard.show();
					A164_Star_Standard.isShowing = true;
					DLog.e(TAG, "Go ti Role");
				}
				break;
			case R.id.a217_rl_level_of_evaluation:
				
				// Copies the vote's shop, menu, genre, keyword, the five scores and the visit date
				// into the extras A215_DetailEvaluation reads. A hidden menu name is sent as an
				// empty string.
				Intent intent = new Intent();
				intent.putExtra(Constant.A210_SHOP_NAME, voteInfo.getShop_name());
				intent.putExtra(Constant.A210_SHOP_AREA, voteInfo.getArea_s_name());
				if (voteInfo.getMenu_name_hidden_flag().equals(Constant.MENU_HIDDEN_FLAG)) {
					intent.putExtra(Constant.A210_MENU_NAME,"");
				} else
					intent.putExtra(Constant.A210_MENU_NAME, voteInfo.getMenu_name());
				intent.putExtra(Constant.A210_GENRE_ID, voteInfo.getPhoto_genre_id());
				intent.putExtra(Constant.A210_KEY_WORD, voteInfo.getKeyword());
				intent.putExtra(Constant.A210_STAR_GENERAL, voteInfo.getTotal_score());
				intent.putExtra(Constant.A210_STAR_OUT_SIDE, voteInfo.getShow_score());
				intent.putExtra(Constant.A210_STAR_TASTE, voteInfo.getTaste_score());
				intent.putExtra(Constant.A210_STAR_QUANTITY, voteInfo.getVolume_score());
				intent.putExtra(Constant.A210_STAR_COST, voteInfo.getCost_score());
				intent.putExtra(Constant.A210_VISIT_DATE, voteInfo.getVisit_date());

				// Sets the "170-215" extra to true.
				intent.putExtra("170-215", true);
				intent.setClass(getParent(), A215_DetailEvaluation.class);
				parentActivity.startChildActivity("A215_DetailEvaluation",intent);
				break;
		}
	}
	
	//delete vote method
	public void deleteVote(){
		// Does nothing when no vote was passed in. Otherwise each call replaces
		// deleteVoteDataManager, so clear and onPause cancel only the latest request.
		if(voteInfo!= null){
			deleteVoteDataManager = new DeleteVoteDataManager();
			 deleteVoteDataManager.setDelegate(this);
			 inDeleteVote = new InDeleteVote(voteInfo.getVote_id());
			 deleteVoteDataManager.setInDeleteVote(inDeleteVote);
			 // getList sends the delete request; the loading dialog is shown on the parent
			 // activity.
			 deleteVoteDataManager.getList();
			 showDialogLoading(getParent());
		}
	}
	@Override
    public void DeleteVoteDataManagerDidFinish(DeleteVoteDataManager dataManager, SeltadorObject model) {
        // The dialog and navigation are posted with runOnUiThread, so this callback may be invoked
        // from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissDialogLoading();
              
                // The dialog has a single OK button, which arrives in the click listener as id 0.
                dialog = new DialogCustom(getParent(), 1,
              		  getResources().getString(R.string.a217_txt_dialog), "",
              		  new String[] 
					 {	
              			getResources().getString(R.string.common_ok)
             		  	}, 
              		  new DialogCustom.OnClickListListener() {

              							@Override
              							public void onClick(View v) {
              										switch (v.getId()) {
              										case 0:
              											if (dialog != null & dialog.isShowing()) {
              												dialog.dismiss();
              												dialog		=		null;
              												// Before leaving, sets A210_MyPhotoDetail.is_a217 to
              												// true and calls AppData.setAllChange.
              												A210_MyPhotoDetail.is_a217 = true;
              												AppData.setAllChange();
              												
              												clear();
              												
              												// Each cast assumes the tab group that started this
              												// screen: T001_TabActivity when from_500 is set,
              												// T002_TabActivity otherwise. A different parent
              												// throws ClassCastException.
              												if (from_500) {
              													T001_TabActivity p = (T001_TabActivity) getParent();
              													Intent intent = new Intent(A217_DeleteComfirm.this, A500_Message.class);
              													p.startChildActivity("A500_Message", intent);
              												}else{
              													T002_TabActivity p = (T002_TabActivity) getParent();
                  												Intent i = new Intent(A217_DeleteComfirm.this, A200_MyPhoto.class);
                  												p.startChildActivity("A200_MyPhoto", i);
              												}
              										
              										}
              										
              					}
              					}
              					}
              						);
              		dialog.show();
                
                DLog.e(TAG, "Success");
                
            }
        });
    }

    @Override
    public void DeleteVoteDataManagerDidFail(DeleteVoteDataManager dataManager,final String errorMessage) {
        // Always closes the loading dialog. An error dialog on the grandparent appears only when a
        // message is supplied, so a null message fails silently.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogLoading();
                if (errorMessage != null) {
                    showDialogError(getParent().getParent(),errorMessage,"");
                }
            }
        });
    }
    @Override
    protected void onResume() {
    	// Clears the shared touched view id and makes sure the tab bar is visible whenever this
    	// screen returns.
    	super.onResume();
    	SeltadorPhotoTabActivity.touched_view_id = -1;
    	showNavigationBar();
    	
	}
    
    private void showNavigationBar() {
		// seltadorPhotoTabActivity is set in onCreate, so this check matters only if that cast did
		// not complete.
		if(seltadorPhotoTabActivity != null) {
			seltadorPhotoTabActivity.visibleTab();
		}
	}
    
    public void clear() {
    	if(deleteVoteDataManager != null ) {
    		deleteVoteDataManager.cancle();
    	}
	}
    
    @Override
	public void onBackPressed() {
    	// Routes the hardware back key through the header button, so both paths cancel the request
    	// and finish the same way.
    	header_back.performClick();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the bitmap and the views under the container when the activity is destroyed.
    	// Any exception during this cleanup is ignored.
    	try {
    		a217_img.setImageBitmap(null);
    		RemoveAll(a217_container);
    		
    	}catch(Exception e) {}
    }
    
    
    /**
     * Keeps the date part before the last space and splits it on '-'. Example: "Y-M-D h:m:s"
     * becomes the a210_update_date prefix followed by "Y.M.D". Fewer than three parts give an
     * empty string. A value with no space makes substring throw, which initData's try catches.
     */
    public String getUpdateDate(String str_date) {
		String update_date = "";

		if (str_date != null && !str_date.equals("")) {
			/*
			 * Split the date part of "yyyy-mm-dd hh:mm:ss" on '-'
			 */
			String[] arr_date = (str_date.substring(0,str_date.lastIndexOf(" "))).split("-");
			if (arr_date != null && arr_date.length >= 3) {
				update_date = getString(R.string.a210_update_date)+ arr_date[0]+ "."+ arr_date[1]+ "."+ arr_date[2];
			}
		}
		return update_date;
	}
    
    /**
     * Status "1" shows the lock tag and "2" the closed tag; any other value hides the icon. Drink
     * photos test the vote status and the photo status together, and "1" in either wins. Example:
     * vote "2" and photo "1" shows the lock tag. Other genres look only at the photo status.
     */
    public void setPublicIcon() {

		if (voteInfo.getPhoto_genre_id().equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
			if (voteInfo.getVote_publish_status().equals("1") || voteInfo.getPhoto_publish_status().equals("1")) {
				a217_img_public.setVisibility(View.VISIBLE);
				a217_img_public.setImageResource(R.drawable.tag_lock_off);
			} else if (voteInfo.getVote_publish_status().equals("2") || voteInfo.getPhoto_publish_status().equals("2")) {
				a217_img_public.setVisibility(View.VISIBLE);
				a217_img_public.setImageResource(R.drawable.tag_closed_off);
			} else {
				a217_img_public.setVisibility(View.GONE);
			}
		} else {
			if (voteInfo.getPhoto_publish_status().equals("1")) {
				a217_img_public.setVisibility(View.VISIBLE);
				a217_img_public.setImageResource(R.drawable.tag_lock_off);
			} else if (voteInfo.getPhoto_publish_status().equals("2")) {
				a217_img_public.setVisibility(View.VISIBLE);
				a217_img_public.setImageResource(R.drawable.tag_closed_off);
			} else {
				a217_img_public.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Defers the resize until the next layout pass, when the image has a measured width.
     */
    private void setSquareImageView() {

		if (squareLayoutPending) {
			return;
		}
		squareLayoutPending = true;
		ViewTreeObserver vto = a217_container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// The listener is removed after its first run. Releases before Jelly Bean provide
				// only the older removeGlobalOnLayoutListener name.
				squareLayoutPending = false;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					a217_container.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				} else {
					a217_container.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}

				// The image's new height is set to its width. Example: width 720 and height 540
				// make it 720 by 720, and the image container grows by 180 so the taller image
				// still fits.
				int width = a217_img.getWidth();
				RelativeLayout.LayoutParams llParameters = new RelativeLayout.LayoutParams(
						width, width);
				a217_img.setLayoutParams(llParameters);

				if ((width - a217_img.getHeight()) > 0) {
					a217_rl_img_container.getLayoutParams().height += (width - a217_img.getHeight());
				}
			}
		});
	}
    
    @Override
	public void onImageLoadingSuccess() {
		// Image callbacks may arrive off the main thread, so the layout work is posted with
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				setSquareImageView();

			}
		});
	}

	/**
	 * A failed load leaves the image view at its layout size, without the square resize.
	 */
	@Override
	public void onImageLoadingFail() {
	}
		  
}
