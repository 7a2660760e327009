/*
 * Draws two strings side by side, one character per cell: matching positions in green, differing
 * ones in red, and the longer string's surplus in a third color. onMeasure and drawDiff walk the
 * same widths and wrap at the same column limit, so the measured height is the number of wrapped
 * rows times lineHeight. Changing one of them without the other clips text or leaves blank space.
 */
package bin.editor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

public final class DiffView extends View
{
    /**
     * Null until setTexts or onMeasure replaces it with an array; onDraw reads its length without
     * a null check.
     */
    char leftText[];
    char rightText[];
    private float centerX;
    private int fgColor;
    /**
     * Width in px that each column may fill before wrapping, set in onMeasure.
     */
    private int columnLimit;
    private static final Paint textPaint;
    private static final Paint.FontMetrics fontMetrics;
    private static final float baseline;
    private static final int lineHeight;
    private static final float wideCharWidth;
    private static final float narrowCharWidth;

    public DiffView(Context context)
    {
        super(context);
        leftText = null;
        rightText = null;
        TypedArray typedarray = getContext().obtainStyledAttributes(null, android.R.styleable.TextView, android.R.attr.textViewStyle, 0);
        fgColor = getContext().getResources().getColor(R.color.fg);
        typedarray.recycle();
    }

    /**
     * src is the longer array and dst the shorter one. srcStartX and dstStartX are the start x of
     * src's and dst's columns. Both columns wrap together so each row lines up.
     */
    private void drawDiff(char src[], char dst[], Canvas canvas, float srcStartX, float dstStartX)
    {
        // position counts the width used on the current row. Example: with narrowCharWidth 7 and
        // columnLimit 196, 28 narrow pairs fill a row exactly, since 196 is not above the limit.
        // The 29th pair starts the next row at the column start, with position 7.
        float position = 0.0F;
        float srcX = srcStartX;
        float dstX = dstStartX;
        float yPos = baseline;
        for(int i = 0; i < dst.length; i++)
        {
            float charWidth;
            // A pair takes the wide width if either character is wide, so both columns advance by
            // the same amount.
            if(bothAscii(src[i], dst[i]))
                charWidth = narrowCharWidth;
            else
                charWidth = wideCharWidth;
            position += charWidth;
            if(position > columnLimit)
            {
                yPos += lineHeight;
                position = charWidth;
                srcX = srcStartX;
                dstX = dstStartX;
            }
            if(src[i] == dst[i])
                textPaint.setColor(0xff00ff00);
            else
                textPaint.setColor(0xffff0000);
            canvas.drawText(src, i, 1, srcX, yPos, textPaint);
            canvas.drawText(dst, i, 1, dstX, yPos, textPaint);
            srcX += charWidth;
            dstX += charWidth;
        }

        textPaint.setColor(0xffaa6666);
        // Only the longer string has characters past dst.length; they are drawn alone in its
        // column and go on wrapping with the same position.
        for(int j = dst.length; j < src.length; j++)
        {
            float charWidth;
            if(isAscii(src[j]))
                charWidth = narrowCharWidth;
            else
                charWidth = wideCharWidth;
            position += charWidth;
            if(position > columnLimit)
            {
                yPos += lineHeight;
                position = charWidth;
                srcX = srcStartX;
            }
            canvas.drawText(src, j, 1, srcX, yPos, textPaint);
            srcX += charWidth;
        }

    }

    /**
     * Chars up to '\200' are laid out with the narrow sample width, all others with the wide one.
     */
    private static boolean isAscii(char c)
    {
        return c <= '\200';
    }

    private static boolean bothAscii(char c, char d)
    {
        return c <= '\200' && d <= '\200';
    }

    public final void setTexts(String left, String right)
    {
        if(left != null)
            leftText = left.toCharArray();
        else
            leftText = new char[0];
        if(right != null)
            rightText = right.toCharArray();
        else
            rightText = new char[0];
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        textPaint.setColor(fgColor);
        // Two 1 px lines, at centerX and centerX - 1, form the divider from y 2 to the bottom.
        canvas.drawLine(centerX, 2.0F, centerX, getHeight(), textPaint);
        canvas.drawLine(centerX - 1.0F, 2.0F, centerX - 1.0F, getHeight(), textPaint);
        // If the view is too narrow for one wide character, only the divider is drawn, matching
        // the one-row height onMeasure gives.
        if(columnLimit < wideCharWidth)
        {
            return;
        } else
        {
            // The longer text becomes src, and the swapped start x values keep leftText in the
            // left column either way; equal lengths take the second branch.
            if(leftText.length > rightText.length)
                drawDiff(leftText, rightText, canvas, 3F, centerX + 3F);
            else
                drawDiff(rightText, leftText, canvas, centerX + 3F, 3F);
            return;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height starts at one row and gains lineHeight at each wrap, mirroring drawDiff row for
        // row.
        int height = lineHeight;
        centerX = widthSize / 2.0F;
        if(leftText == null)
            leftText = new char[0];
        if(rightText == null)
            rightText = new char[0];
        // Example: a width of 401 gives 400 / 2 - 4 = 196 px per column, using integer division.
        columnLimit = (widthSize - 1) / 2 - 4;
        if(columnLimit < wideCharWidth)
        {
            setMeasuredDimension(widthSize, height);
            return;
        } else
        {
            float position = 0.0F;
            char src[];
            char dst[];
            if(leftText.length > rightText.length)
            {
                src = leftText;
                dst = rightText;
            } else
            {
                src = rightText;
                dst = leftText;
            }
            for(int i = 0; i < dst.length; i++)
            {
                float charWidth;
                if(bothAscii(src[i], dst[i]))
                    charWidth = narrowCharWidth;
                else
                    charWidth = wideCharWidth;
                position += charWidth;
                if(position > columnLimit)
                {
                    height += lineHeight;
                    position = charWidth;
                }
            }

            textPaint.setColor(0xff00ff00);
            for(int j = dst.length; j < src.length; j++)
            {
                float charWidth;
                if(isAscii(src[j]))
                    charWidth = narrowCharWidth;
                else
                    charWidth = wideCharWidth;
                position += charWidth;
                if(position > columnLimit)
                {
                    height += lineHeight;
                    position = charWidth;
                }
            }

            setMeasuredDimension(widthSize, height);
            return;
        }
    }

    /**
     * Paint and metrics are shared by all instances and computed once. Text size is 12sp, drawn
     * anti-aliased.
     */
    static 
    {
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.MONOSPACE);
        // Uses Main.instance's display metrics when it exists, otherwise the system resources.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, (Main.instance == null ? Resources.getSystem() : Main.instance.getResources()).getDisplayMetrics()));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fontMetrics = textPaint.getFontMetrics();
        // Baseline of the first row, placing the font's top at y 0 plus the leading.
        baseline = -fontMetrics.top + fontMetrics.leading;
        lineHeight = (int)Math.ceil(fontMetrics.bottom - fontMetrics.top);
        // Widths come from one wide and one narrow sample glyph; every character is laid out with
        // one of these two values.
        wideCharWidth = textPaint.measureText("\u56FD");
        narrowCharWidth = textPaint.measureText("8");
    }
}
