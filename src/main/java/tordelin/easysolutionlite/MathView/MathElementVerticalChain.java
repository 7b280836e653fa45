/*
 * Stacks its child math elements top to bottom with `margin` pixels after each one. `getBounds`
 * caches a rectangle whose height sums every child height plus one margin per child and whose
 * width is the widest child. When `SnapToLeft` is set, any child narrower than
 * `metrics.widthPixels` counts as that full width. `draw` places each child by its center, which
 * it works out from this element's own cached height. Adding a child or changing the font size
 * clears the cache, so the next `getBounds` call measures again.
 */
package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class MathElementVerticalChain extends MathElement {
	private Rect child_bounds;
	public boolean SnapToLeft=true;
	public int margin=4;
	
	public MathElementVerticalChain(Context context) {
		super(context);				
	}

	@Override
	public void draw(Canvas canvas, Point origin, int fontSize) {
		// Each child's offset is the sum of the earlier children's heights plus margins. With
		// heights 20 and 30 and margin 4, the total is 58. The second child gets pre_height 24, so
		// its center is origin.y - 29 + 24 + 15 = origin.y + 10.
		for(int i=0; i<this.Childs.size(); i++){
			int pre_height=0;
			for (int j=0; j<i; j++){
				pre_height=pre_height+this.Childs.get(j).getBounds().height()+this.margin;
			}	
			this.child_bounds=this.Childs.get(i).getBounds();
			if (this.SnapToLeft){
				// With `SnapToLeft`, `origin.x` is ignored. A narrow child is centered on
				// `widthPixels`/2, and a wider one on half its own width.
				if (this.child_bounds.width()<this.metrics.widthPixels) {
					this.child_origin.x=this.metrics.widthPixels/2;
					}
				else {
					this.child_origin.x=this.child_bounds.width()/2;
				}
			}
			else {
				this.child_origin.x=origin.x;
			}
			this.child_origin.y=origin.y-this.getBounds().height()/2+pre_height+this.Childs.get(i).getBounds().height()/2;
			this.Childs.get(i).draw(canvas,this.child_origin,fontSize);
		}
		
	}

	@Override
	public Rect getBounds() {
		if (this.bounds==null) {						
			int height=0;
			int width_full=0;
			int current_width=0;
			for(int i=0; i<this.Childs.size(); i++){
				this.child_bounds=this.Childs.get(i).getBounds();
				current_width=this.child_bounds.width();
				if (this.SnapToLeft && this.child_bounds.width()<this.metrics.widthPixels) {
					current_width=this.metrics.widthPixels;
				}
				// The margin is also added after the last child, so the height includes a trailing
				// margin.
				height=height+this.child_bounds.height()+this.margin;
				if (width_full<current_width){
					width_full=current_width;
				}
			}
			this.bounds=new Rect(0,0,width_full,height);
			return this.bounds;
		} 
		else return this.bounds;
	}
	
	public void AddMathElement(MathElement Child){
		Child.setFontSize(this.fontSize);
		this.Childs.add(Child);		
		this.bounds=null;
	}
	
    /**
     * The new child goes to the front of the first child only when that child is a
     * `MathElementChain`. Otherwise it is appended at the end of the stack.
     */
    public void AddMathElementToLeftTopCorner(MathElement Child){
    	Child.setFontSize(this.fontSize);
    	if (this.Childs.size()==0) {
    	    this.Childs.add(Child);
    	} else if (this.Childs.get(0) instanceof MathElementChain) {
    	    MathElementChain first=(MathElementChain) this.Childs.get(0);
    	    first.AddMathElementToFirst(Child);
    	} else {
    		this.Childs.add(Child);
    	}
    	this.bounds=null;
    }


	public ArrayList<MathElement> Childs=new ArrayList<MathElement>();
	
	private Point child_origin=new Point();
	@Override
	public void setFontSize(int fontSize_)
	{
		// Children are updated and the cache is cleared only when the size actually changes.
		if (this.fontSize!=fontSize_) {			
			super.setFontSize(fontSize_);
			for (int i=0;i<this.Childs.size();i++){
				this.Childs.get(i).setFontSize(fontSize_);
			}
			this.bounds=null;
		}
	}
}
