/*
 * Builds the screen from the parsed layout. Each Container from LayoutControllerImpl becomes a
 * LinearLayout$ and is appended to the top area, the bottom area or the main rectangle, chosen by
 * its position string. The top and bottom areas are made visible only when some container goes
 * there. Views are only added here, so calling draw twice on the same areas adds every container
 * twice.
 */
package com.jh.placerTemplate.placer;

import android.view.View;
import android.widget.LinearLayout;

import com.jh.placerTemplate.PlacerTemplateApp;
import com.jh.placerTemplate.analytical.layout.LayoutControllerImpl;
import com.jh.placerTemplate.analytical.layout.model.Container;
import com.jh.placerTemplate.placer.layout.LinearLayout$;

import java.util.ArrayList;

/**
 * 布局类，加载container到相应的地方
 */
public class Placer
{


    public static void draw(LinearLayout __rectangle, LinearLayout botttomLts, LinearLayout topView)
    {
        PlacerTemplateApp.isHaveMenu = false;
        ArrayList<Container> container = LayoutControllerImpl.getInstance().getLayout();
      
        for (Container c : container)
        {
            // Any position other than exactly "top" or "bottom", including null, goes to the main
            // rectangle.
            if("top".equals(c.position)){
            	 topView.setVisibility(View.VISIBLE);
            	 topView.addView(new LinearLayout$(topView.getContext(),c));
            }else if("bottom".equals(c.position)){
            	botttomLts.setVisibility(View.VISIBLE);
            	botttomLts.addView(new LinearLayout$(botttomLts.getContext(),c));
            }else{
            	  __rectangle.addView(new LinearLayout$(__rectangle.getContext(), c));
            }
          
        }
    }

}
