/*
 * Shows an introduction as pages in a ViewPager. The user moves through it only with the header
 * back and next buttons, because swiping is blocked. Constant.FROM_SETTING picks one of two modes.
 * From settings there are six pages, the back button reads as settings on the first page, and next
 * turns into close on the last. Otherwise there are seven pages, the back button is hidden on the
 * first page, and next is hidden on the last. The index field drives the page shown and the
 * header's text, visibility and background on each tap. Leaving through the buttons releases the
 * static bitmaps and views arrays.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.common.component.IntroPage;
import jp.co.seltador.menuranking.common.component.PageAdapter;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;

public class A021_IntroApp extends FragmentActivity implements View.OnClickListener{
    private LinearLayout a021_main;
    private Button btn_back;
    private Button btn_next;
    private TextView txt_title;
    private ViewPager a021_viewpager;
    private List<Fragment> fList;
    public static boolean isClosed = false;
    /**
     * Zero-based page shown. Back from page 0 briefly makes it -1, which closes the screen.
     */
    public int index = 0;
    /**
     * Eleven slots. On exit, only slot 0 and the odd slots (1, 3, 5, 7, 9) are recycled.
     */
    public static Bitmap[] bitmaps = new Bitmap[11];
    public static View[] views = new View[6];
    private PageAdapter adapter;
	/**
	 * Lets the layout listener run its body once before it removes itself.
	 */
	private boolean isSet = false;
	private ViewGroup m_contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a021_introapp);
        // The slide-in animation is used only when this screen is opened from settings.
        if (Constant.FROM_SETTING) {
            overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
        }
        ViewStub stub = (ViewStub)findViewById(R.id.common_header); 
        stub.inflate(); 
        
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
		try {
			TrackingHelper.track("mr:21_howto", Constant.FROM_SETTING, Constant.SC_DEBUG);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    @Override
    public void onBackPressed() {
        // From settings, back always runs the back-button logic, so on page 0 it releases the
        // arrays and closes. Otherwise page 0 closes directly without that release.
        if (Constant.FROM_SETTING) {
            btn_back.performClick();
        } else {
            if (index > 0) {
                btn_back.performClick();
            } else {
                finish();
            }
        }
    }
    
    /**
     * Pages 1 to 6 are always added, and page 7 only when not opened from settings. The list is
     * also kept in fList so it can be cleared on exit.
     */
    private List<Fragment> getFragments(){
        fList = new ArrayList<Fragment>();
        
        fList.add(new IntroPage(1, this, null));
        fList.add(new IntroPage(2, this, null));
        fList.add(new IntroPage(3, this, null));
        fList.add(new IntroPage(4, this, null));
        fList.add(new IntroPage(5, this, null));
        fList.add(new IntroPage(6, this, null));
        if (!Constant.FROM_SETTING) {
            fList.add(new IntroPage(7, this, null));
        }
        
        return fList;
    }

    /**
     * コントロール取得
     */
    private void initView() {
        a021_main = (LinearLayout)findViewById(R.id.a021_main);
        btn_back = (Button) findViewById(R.id.header_btn_back);
        btn_next = (Button) findViewById(R.id.header_btn_next);
        txt_title = (TextView) findViewById(R.id.header_text);

        txt_title.setTypeface(Util.getFont());
        btn_back.setTypeface(Util.getFont());
        btn_next.setTypeface(Util.getFont());

        a021_viewpager = (ViewPager) findViewById(R.id.a021_viewpager);
        a021_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
			@Override
            public void onGlobalLayout() {
                if (!isSet) {
		    		isSet = true;
			
		    		// Below JELLY_BEAN, only the older removeGlobalOnLayoutListener name exists.
		    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		                a021_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    		} else {
		                a021_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			        }	
		    	}
            }
        });
        // The adapter is attached 30 ms later. Returning POSITION_NONE makes the ViewPager rebuild
        // every page when notifyDataSetChanged is called.
        new Handler().postDelayed(new Runnable() {

    		@Override
    		public void run() {
    			List<Fragment> fragments = getFragments(); 
            	adapter = new PageAdapter(getSupportFragmentManager(), fragments) {
					@Override 
					public int getItemPosition(Object object) {
						return POSITION_NONE;
					}
				};
				adapter.notifyDataSetChanged();
				a021_viewpager.setAdapter(adapter);
    		}
        	
        }, 30);
        
        // Swiping is disabled; pages change only through the header buttons
        a021_viewpager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * 表示データセット
     */
    private void initData() {
        // The back button is hidden on the first page, except from settings, where it shows the
        // settings label.
        txt_title.setText(R.string.common_title_about_app);
        btn_back.setText(R.string.common_back);
        btn_next.setText(R.string.common_next);
        if (!Constant.FROM_SETTING) {
            btn_back.setVisibility(View.GONE);
        } else {
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setText(R.string.common_setting);
        }
        btn_next.setVisibility(View.VISIBLE);
    }
    
    
    @Override
    public void finish() {
    	// Refreshes the pages before closing. The exit transition is set after super.finish so it
    	// applies to this close.
    	adapter.notifyDataSetChanged();
    	super.finish();
		overridePendingTransition(R.anim.no_animation, R.anim.left_to_right_out);
    }

    /**
     * onclick
     */
    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        // Back lowers index first. For example, on page 0 from settings index becomes -1, so the
        // arrays are released and finish is called. The header code below still runs, but
        // setCurrentItem is skipped because -1 is out of range.
        switch (v.getId()) {
        case R.id.header_btn_back:
            index--;
            txt_title.setText(R.string.common_title_about_app);
            if (index <= -1) {
            	for(int i = 0; i < views.length; i++) {
            		Util.nullViewDrawablesRecursive(views[i]);
            	}
            	views = null;
            	
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null && (i == 0 || i % 2 == 1)) {
                        bitmaps[i].recycle();
                    }
                }
                bitmaps = null;
                fList.clear();
                fList = null;
                finish();
            }
            // Any page below 6 has a next page to go to, so the next button is shown again.
            if (index < 6) {
                btn_next.setVisibility(View.VISIBLE);
            }
            if (index == 0 && !Constant.FROM_SETTING) {
            	btn_back.setVisibility(View.GONE);
            } else if (index == 0 && Constant.FROM_SETTING) {
            	btn_back.setVisibility(View.VISIBLE);
            	btn_back.setText(R.string.common_setting);
            }
    		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_next));
    		} else {
                btn_next.setBackground(getResources().getDrawable(R.drawable.bg_btn_next));
    		}
            btn_next.setText(R.string.common_next);
            // From settings, page 5 is the last of six pages, so next takes the close style and
            // label.
            if (Constant.FROM_SETTING && index == 5) {
            	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_square_on_off));
            	} else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.btn_square_on_off));
            	}
                btn_next.setText(R.string.common_close);
            }
            break;
        case R.id.header_btn_next:
            // In the seven-page mode, index 6 is the last page: the title changes and next is
            // hidden. From settings, reaching 6 means stepping past page 5, so the arrays are
            // released and the screen closes.
            index ++;
            if (index >= 1) {
                btn_back.setVisibility(View.VISIBLE);
                btn_back.setText(R.string.common_back);
            }
            if (index == 6) {
                txt_title.setText(R.string.common_title_027);
                btn_next.setVisibility(View.GONE);
            }
            btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_next));
            btn_next.setText(R.string.common_next);
            if (Constant.FROM_SETTING && index == 5) {
                btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_square_on_off));
                btn_next.setText(R.string.common_close);
            }
            if (Constant.FROM_SETTING && index == 6) {
            	
            	for(int i = 0; i < views.length; i++) {
            		Util.nullViewDrawablesRecursive(views[i]);
            	}
            	views = null;
                
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null && (i == 0 || i % 2 == 1)) {
                        bitmaps[i].recycle();
                    }
                }
                bitmaps = null;
                fList.clear();
                fList = null;
                finish();
            }
            break;
        default:
            break;
        }
        // Only indexes 0 to 6 are passed to the pager, so the -1 reached by backing out of page 0
        // is never used as a page.
        if (index >= 0 && index <= 6) {
            a021_viewpager.setCurrentItem(index, true);
        }
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// m_contentView is set only by the setContentView(View) overload below, so only a view
    	// given that way has its drawables released here.
    	Util.nullViewDrawablesRecursive(m_contentView);
    }
    
    @Override
    public void setContentView(View view){
    	super.setContentView(view);
    	m_contentView = (ViewGroup)view;
    }
}
