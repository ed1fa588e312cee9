/*
 * Supplies the loading row for an endless list adapter: a row inflated from endless_loading whose
 * throbber spins forever. The constructor passes the wrapped adapter and pending resource to the
 * base class and sets the base's keepOnAppending flag.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.cards.BaseEndlessAdapter;

public abstract class RestaurantEndlessAdapter extends BaseEndlessAdapter {
	  private RotateAnimation rotate=null;
	private Context context;
	  
	  public RestaurantEndlessAdapter(Context context, ListAdapter wrapped,  int pendingResource, boolean keepAppending) {
	    super(context, wrapped, pendingResource);
	    this.context = context;
	    keepOnAppending.set(keepAppending);
	        
	      // Rotation pivots on the view's centre and runs one full turn per second, restarting
	      // endlessly.
	      rotate=new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
	          0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	      rotate.setDuration(1000);
	      rotate.setRepeatMode(RotateAnimation.RESTART);
	      rotate.setRepeatCount(RotateAnimation.INFINITE);
	    
	  }
	  
	  @Override
	  protected View getPendingView(ViewGroup parent) {
	    View row =
	        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	          .inflate(R.layout.endless_loading, null);

	      View child=row.findViewById(R.id.throbber);

	      child.setVisibility(View.VISIBLE);
	      // Every pending row shares this one animation instance.
	      child.startAnimation(rotate);

	    return(row);
	  }
}
