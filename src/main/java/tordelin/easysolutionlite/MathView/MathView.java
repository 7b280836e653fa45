/*
 * A `TextView` that parses its text into a tree of math elements and draws that tree instead of
 * plain text. `setText` builds the tree with `convertTextToMath` and passes it to
 * `setRootMathElement`, which applies the current font size and requests layout. `onMeasure` and
 * `onDraw` both use `getBounds`: the root's bounds, padded on the right and bottom by 1.2 times
 * `pttopx(fontSize)`, cached until the font size or text changes. `onDraw` places the root's
 * center according to `gravity`.
 */
package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {
	public static final int GRAVITY_CENTER_OR_LEFT=0;
	public static final int GRAVITY_LEFT=1;
	String mathText="";
	public int gravity;
	private int fontSize=6;
	private MathElement rootMathElement;
	Context context;

	public MathView(Context context) {
		super(context);
		this.context=context;
		this.controlInit();

	}
	public MathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.controlInit();
		
	}
	public MathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		this.controlInit();
		
	}
	
	private void controlInit()
	{
		this.origin=new Point();
		this.bounds=null;
		this.gravity=GRAVITY_CENTER_OR_LEFT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		 
		if (this.rootMathElement!=null) {
			int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
			int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
			
			switch (modeWidth){
			case MeasureSpec.EXACTLY:
					// With an exact width, the parent's width is kept and only the height comes
					// from the content.
					this.setMeasuredDimension(sizeWidth, this.getBounds().height());
				break;
			case MeasureSpec.UNSPECIFIED:
			case MeasureSpec.AT_MOST:
				// Otherwise the content width is used, but it is never smaller than the suggested
				// minimum.
				if (this.getBounds().width()<this.getSuggestedMinimumWidth()) {					
					this.setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getBounds().height());
				} else {					
					this.setMeasuredDimension(this.getBounds().width(), this.getBounds().height());
				}
				break;
			}
		}
	}	
    
	@Override
	protected void onDraw(Canvas canvas){
		if (this.rootMathElement!=null) {						
			// `origin` is the center point the root draws around, so y is half the content height.
			this.origin.y=this.getBounds().height()/2;				
				if (this.gravity==GRAVITY_CENTER_OR_LEFT) {
					// In a view 400 wide with content 300 wide, x becomes 200 and the content is
					// centered. If the view is 250 wide, x becomes 150 and the content starts at
					// the left edge.
					if (this.getMeasuredWidth()>this.getBounds().width()){
						this.origin.x=this.getMeasuredWidth()/2;
					}
					else {
						this.origin.x=this.getBounds().width()/2;
					}
				} 
				else
				if (this.gravity==GRAVITY_LEFT) {					
					this.origin.x=this.getBounds().width()/2;					
				} 
				else {					
					this.origin.x=this.getBounds().width()/2;
				}
			this.rootMathElement.draw(canvas, this.origin,this.fontSize);			
		}
	}
	
	/**
	 * Forces the bounds to be computed and cached ahead of measuring.
	 */
	public void precompute(){
		this.getBounds();
	}
	

	private Point origin;
	private Rect bounds;
	public int getFontSize()
	{
		return this.fontSize;
	}
	public void setFontSize(int fontSize_)
	{
		if (this.fontSize!=fontSize_) {
			this.fontSize=fontSize_;
			if (this.rootMathElement!=null) {
				this.rootMathElement.setFontSize(fontSize_);
			}
			// The measured size depends on the font size, so layout must run again.
			this.bounds=null;
			requestLayout();
			invalidate();
		}
	}	

	
	public MathElement getRootMathElement(){
		return this.rootMathElement;
	}
	
	public void setRootMathElement(MathElement rootMathElement){
		this.rootMathElement=rootMathElement;
		if (this.rootMathElement!=null) this.rootMathElement.setFontSize(this.fontSize);
		requestLayout();
		invalidate();
	}
	
	private Rect getBounds(){
		if (this.rootMathElement==null) 
		{
			// Without a root, a fixed 10×10 placeholder is returned, and it is rebuilt on every
			// call.
			this.bounds=new Rect(0, 0, 10, 10);
			return this.bounds;
		} 
		else {
			if (this.bounds==null){															
				this.bounds=this.rootMathElement.getBounds();						
				// The padding scales with the font. If `pttopx(fontSize)` returned 10, 12 pixels
				// would be added on each side.
				this.bounds.right=this.bounds.right+Math.round(this.rootMathElement.pttopx(this.fontSize)*1.2f);							
				this.bounds.bottom=this.bounds.bottom+Math.round(this.rootMathElement.pttopx(this.fontSize)*1.2f);
			} 
			return this.bounds;
		}
	}

	// Builds a chain of text and power elements: "^" starts a superscript up to the next space,
	// the superscript T character turns the preceding text into a transposed base.
	private MathElement convertTextToMath(String text){
		// `op` gathers plain characters until a marker turns them into a power base; leftover text
		// becomes a final text element. For "x^2 y" the result is power(x, 2) followed by text
		// "y", and the space is consumed.
		String op="";
		MathElementPower mePower;
		MathElementText meSuperscript;
		MathElementText meBase;
		MathElementText meText;
		MathElementChain chain=new MathElementChain(this.context);
		char ch;
		int new_i;
		for (int i=0;i<text.length();i++){
			ch=text.charAt(i);
			switch(ch){
			case '\u1D40':
				meBase=new MathElementText(this.context);				
				meBase.setValue(op);
				meSuperscript=new MathElementText(this.context);				
				meSuperscript.setValue("T");
				mePower=new MathElementPower(this.context);								
				mePower.AddBaseMathElement(meBase);
				mePower.AddExponentMathElement(meSuperscript);
				chain.AddMathElement(mePower);
				op="";
				break;
			case '^':	
				meBase=new MathElementText(this.context);				
				meBase.setValue(op);
				meSuperscript=new MathElementText(this.context);
				String n_op="";
				new_i=i;
				// The exponent runs to the next space or the end of the text. `new_i` lands on
				// that space, so the outer loop skips it.
				for (int j=i+1;j<text.length();j++){ 					
					if(text.charAt(j)!=' '){
						n_op=n_op+text.charAt(j);
						new_i=j;
					} else {
						new_i=j;
						break;
					}
				}
				meSuperscript.setValue(n_op);
				mePower=new MathElementPower(this.context);				
				mePower.AddBaseMathElement(meBase);
				mePower.AddExponentMathElement(meSuperscript);
				chain.AddMathElement(mePower);
				i=new_i; op="";				
				break;
			default:
				op=op+ch;				
			}
		};
		if(!op.equals("")){
			meText=new MathElementText(this.context);
			meText.setValue(op);			
			chain.AddMathElement(meText);
		}

		return chain;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Empty text removes the root and clears the cached bounds instead of parsing.
		if (text.toString().equals(""))
		{
			this.rootMathElement=null;
			bounds=null;
		}
		else
			if (!text.toString().equals(this.mathText))
			{	
				bounds=null;
				this.setRootMathElement(convertTextToMath(text.toString()));
			};				
	}
		
}
