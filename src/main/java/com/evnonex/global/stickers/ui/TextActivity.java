/*
 * Lets the user type a message and style it, then hands the text and its styling back to the
 * calling activity as a result. onCreate binds the views through init and shows the text in black
 * at size 30. Toolbar taps in onClick highlight one tab and either open a color dialog or fill a
 * horizontal list with font or size choices through CustomAdapter. Taps in that list write into
 * shared fields (typeFaceName, defaultTextSize) and restyle the EditText; the color dialog writes
 * textcolor. The done button first closes an open choice panel, and only when none is open does it
 * return those fields with RESULT_OK.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.global.stickers.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {

	public CustomAdapter customAdapterObj;
	
	public TextView mFontTextView;
	public TextView mColorTextView;
	public TextView mSizeTextView;
	
	/**
	 * Loaded from color resources in init; the pink shade is only the color tab's idle state, so
	 * the color tab looks different from the other two when idle.
	 */
	public int activeColor, deactiveColor, deactiveColorPink;
	
	public int displayHeight;
	public int displayWidth;
	
	public String edit_text_str=null;
	/**
	 * Filled in onCreate with 22 to 98 in steps of 4; the adapter parses the chosen entry with
	 * Integer.valueOf, so every entry must stay numeric.
	 */
	public String textSizeRec[];
	/**
	 * Asset file names; the adapter loads fonts[position], so list order matches row order.
	 */
	public String fonts[] = {"Creator_Campotype_smcp.otf","Gangnam.ttf","GREEB___.ttf",
			"ITCEDSCR.TTF" , "Little Snorlax.ttf" , "Miss Smarty Pants Skinny.ttf",
			"Miss Smarty Pants.ttf" ,"POSTOFFICE.ttf" ,"riesling.ttf" ,
			"SouthernAire_Personal_Use_Only.ttf"};

	
	public Typeface externalFont =null;
	/**
	 * Sent back as the "textsize" extra; the int goes to TextView.setTextSize(float), which reads
	 * it as scaled pixels.
	 */
	public int defaultTextSize =30;
	public int textcolor =0;
	public EditText text_edt =null;
	/**
	 * Stays null until a font row is tapped, so the "typeface" extra can be null.
	 */
	public String typeFaceName =null; 
	public LinearLayout text_font_size;
	public RecyclerView textSize_StyleView;
	
	public String FONT_STYLE ="Roboto-Medium.ttf";
	public Typeface typeface;
	public LinearLayout topbarLayout;
	public FloatingActionButton doneBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_text_activity);

		textSizeRec=new String[] {"22","26","30","34","38","42","46","50","54","58","62","66","70","74","78" ,
                "82" , "86" , "90" , "94" , "98"};
		
		// Must run before the listener below, which dereferences text_edt.
		init();
		
		// Returning false leaves the touch to the EditText itself, so focus and cursor placement
		// still work.
		text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
        	public boolean onTouch(View v, MotionEvent event) {

    			text_edt.setCursorVisible(true);
    			return false;
    		}
		});
		
		textcolor=Color.BLACK;
		text_edt.setTextColor(textcolor);
		text_edt.setTextSize(defaultTextSize);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayHeight=metrics.heightPixels;
		displayWidth=metrics.widthPixels;
		
		text_font_size=(LinearLayout)findViewById(R.id.text_font_size);
		textSize_StyleView=(RecyclerView)findViewById(R.id.recycler_view);
		
		LinearLayoutManager llm = new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false);
		textSize_StyleView.setLayoutManager(llm);
		// Starts with no tab highlighted.
		deactiveAllColor();

	}
	
	private void init(){
		mFontTextView=(TextView)findViewById(R.id.btnFont);
		mFontTextView.setOnClickListener(this);
		
		mColorTextView=(TextView)findViewById(R.id.btnColor);
		mColorTextView.setOnClickListener(this);
		
		mSizeTextView=(TextView)findViewById(R.id.btnTextSize);
		mSizeTextView.setOnClickListener(this);
		
		doneBtn=(FloatingActionButton)findViewById(R.id.textimageeditdoneBtn);
		doneBtn.setOnClickListener(this);
		topbarLayout=(LinearLayout)findViewById(R.id.topbar);
		text_edt=(EditText)findViewById(R.id.text_edt);
		
		typeface = Typeface.createFromAsset(getAssets(), FONT_STYLE);
		mFontTextView.setTypeface(typeface);
		mColorTextView.setTypeface(typeface);
		mSizeTextView.setTypeface(typeface);
		
		activeColor = getResources().getColor(R.color.activeColor);
		deactiveColor = getResources().getColor(R.color.deactiveColor);
		deactiveColorPink = getResources().getColor(R.color.deactiveColorPink);
	}
	
	/**
	 * Tints the label and every non-null compound drawable; SRC_IN keeps each icon's shape but
	 * replaces its color.
	 */
	private void setCompoundDrawableColor(TextView textView, int color){
		textView.setTextColor(color);
		
		for(Drawable drawable : textView.getCompoundDrawables())
		{
			if(drawable != null)
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));	
		}
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		// The color tab opens a dialog instead of the choice panel, so the done icon is not
		// switched to back.
		if(id==R.id.btnColor){
			activeColor();
			colorpicker();
		}else if(id==R.id.btnFont){
			activeFont();
			// While the panel is open the done button shows a back icon, and pressing it closes
			// the panel rather than finishing.
			doneBtn.setImageResource(R.drawable.ic_action_back);
			text_font_size.setVisibility(View.VISIBLE);
			setDataToRecyclerView(fonts, "font");
		}else if(id==R.id.btnTextSize){
			activeSize();
			doneBtn.setImageResource(R.drawable.ic_action_back);
			text_font_size.setVisibility(View.VISIBLE);
			setDataToRecyclerView(textSizeRec, "textsize");
		}else if(id==R.id.textimageeditdoneBtn){
			// The done button has two modes: with the panel visible it restores the top bar and
			// done icon; otherwise it tries to return the result.
			if(text_font_size.getVisibility()==View.VISIBLE){
				topbarLayout.setVisibility(View.VISIBLE);
				text_font_size.setVisibility(View.INVISIBLE);
				doneBtn.setImageResource(R.drawable.ic_action_donetext);
				
			}else{
				edit_text_str = text_edt.getText().toString();
				// An empty message shows a toast and keeps the activity open.
				if(edit_text_str.length()==0){
					Toast.makeText(getApplicationContext(), 
							"Please Enter Some Message", Toast.LENGTH_SHORT)
								.show();
				}else{
					// Keys "text", "textcolor", "textsize" and "typeface" form the contract with
					// the caller that reads this result.
					Intent intent = new Intent();
					intent.putExtra("text", edit_text_str);
					intent.putExtra("textcolor", textcolor);
					intent.putExtra("textsize", defaultTextSize);
					intent.putExtra("typeface", typeFaceName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * Each of these highlighters gives exactly one tab activeColor and resets the other two to
	 * their idle colors.
	 */
	private void activeSize() {
		setCompoundDrawableColor(mFontTextView, deactiveColor);
		setCompoundDrawableColor(mColorTextView, deactiveColorPink);
		setCompoundDrawableColor(mSizeTextView, activeColor);
	}
	private void activeFont() {
		setCompoundDrawableColor(mFontTextView, activeColor);
		setCompoundDrawableColor(mColorTextView, deactiveColorPink);
		setCompoundDrawableColor(mSizeTextView, deactiveColor);
	}

	private void activeColor() {
		setCompoundDrawableColor(mFontTextView, deactiveColor);
		setCompoundDrawableColor(mColorTextView, activeColor);
		setCompoundDrawableColor(mSizeTextView, deactiveColor);
	}
	
	private void deactiveAllColor() {
		setCompoundDrawableColor(mFontTextView, deactiveColor);
		setCompoundDrawableColor(mColorTextView, deactiveColorPink);
		setCompoundDrawableColor(mSizeTextView, deactiveColor);
	}

	/**
	 * A new adapter is built on every open, so selectedPos starts at -1 and the previous highlight
	 * is not kept.
	 */
	private void setDataToRecyclerView(String textValue[], String textClicked){
		customAdapterObj = new CustomAdapter(TextActivity.this, textValue, textClicked);
		textSize_StyleView.setAdapter(customAdapterObj);
	}
	
	public void colorpicker(){
		// The dialog always opens on green, not on the current textcolor; cancelling leaves
		// textcolor unchanged.
		AmbilWarnaDialog dialog=new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {}
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				textcolor=color;
				text_edt.setTextColor(color);
			}
		});
		dialog.show();
	}
	
	public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    	public Context context;
    	public String textValue[];
    	/**
    	 * -1 marks that no row is highlighted.
    	 */
    	public int selectedPos = -1;
    	public String textClicked;

        public class MyViewHolder extends RecyclerView.ViewHolder {
        	
        	public TextView textView;
 
            public MyViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.bg_icon_btn);
            }
        }
 
 
        public CustomAdapter(Context context, String textValue[], String textClicked) {
            this.context = context;
            this.textValue = textValue;
            this.textClicked = textClicked;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.global_size_layout, parent, false);
            return new MyViewHolder(itemView);
        }
 
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int postion) {
        	
        	// Bound rows are colored by position, so after notifyDataSetChanged only the selected
        	// row stays active.
        	if(selectedPos==postion)
        		holder.textView.setTextColor(activeColor);
        	else
        		holder.textView.setTextColor(deactiveColor);
        	
        	// In font mode the row is drawn in its own typeface and its label is not set here;
        	// only size mode writes the text.
        	if(textClicked == "font"){
        		Typeface typeFace = Typeface.createFromAsset(TextActivity.this.getAssets(), fonts[postion]);
        		holder.textView.setTypeface(typeFace);
        	}else{
        		holder.textView.setText(textValue[postion]);
        	}
                          	
            holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Dispatches on the mode string given at construction; an unknown mode returns
					// before the selection is changed.
					switch (textClicked) {
					case "font":
						// set font
						externalFont = Typeface.createFromAsset(TextActivity.this.getAssets(), fonts[postion]);
						typeFaceName=fonts[postion];
						// Reapplies the current size along with the new font so the preview keeps
						// the chosen size.
						text_edt.setTextSize(defaultTextSize);
						text_edt.setTypeface(externalFont);
						break;
					case "textsize":
						// Tapping row 5 ("42") sets defaultTextSize to 42, which is both previewed
						// and later returned.
						defaultTextSize=Integer.valueOf(textValue[postion]);
						text_edt.setTextSize(defaultTextSize);
						break;
					default:
						return;
					}
					// Records the tap and rebinds every row so the old highlight is cleared.
					selectedPos = postion;
					notifyDataSetChanged();
				}
			});
        }
 
        @Override
        public int getItemCount() {
            // The row count follows the array passed in, 10 fonts or 20 sizes.
            return textValue.length;
        }
    }
	
	
	
	
	@Override
	public void onBackPressed() {
		// Back closes an open choice panel first, like the done button; only a second press leaves
		// the activity without a result.
		if(text_font_size.getVisibility()==View.VISIBLE){
			text_font_size.setVisibility(View.INVISIBLE);
			topbarLayout.setVisibility(View.VISIBLE);
			doneBtn.setImageResource(R.drawable.ic_action_donetext);
		}else{
			super.onBackPressed();
		}
	}

}
