/*
 * Picasso transformation that blurs a bitmap in place with RenderScript's intrinsic blur and
 * returns the same bitmap. Each call creates and then destroys its own RenderScript context,
 * allocations and script, so nothing is shared between calls.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;
import logging.Logger;

public class BlurTransformation implements Transformation {

    private float radius;
    Context context;

    public BlurTransformation(Context context, float radius) {
        this.context = context;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;

        // Pixels flow from the bitmap into the input allocation, through the blur into the output
        // allocation, then back into source. If any step throws, the error is only logged and
        // source is still returned, left unblurred when the failure comes before copyTo.
        try {
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, source);
            output = Allocation.createTyped(rs, input.getType());
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25. A radius outside that range
            // makes setRadius throw, which is caught below.
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(source);
        } catch (Exception e) {
            Logger.log("Blur failed");
        } finally {
            if (rs != null) {
                rs.destroy();
            }

            if (input != null) {
                input.destroy();
            }

            if (output != null) {
                output.destroy();
            }

            if (blur != null) {
                blur.destroy();
            }
        }

        return source;
    }

    @Override
    public String key() {
        return "blur";
    }

}
