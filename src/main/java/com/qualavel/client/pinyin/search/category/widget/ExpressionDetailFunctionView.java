/*
 * Inflates a two-button bar whose save and back icons forward clicks to an optional listener.
 * Every constructor runs init, which inflates the layout into this view and wires both buttons.
 * Each click reads the listener field at the moment it happens, and does nothing while the field
 * is null.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;

public class ExpressionDetailFunctionView extends LinearLayout {

    private FunctionView mSaveFunctionView;
    private FunctionView mBackFunctionView;

    public ExpressionDetailFunctionView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionDetailFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionDetailFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching with true makes this view the parent, so the findViewById lookups below search
        // the inflated children. They must come after this call.
        LayoutInflater.from(context).inflate(R.layout.search_expression_search_function_layout, this, true);
        mSaveFunctionView = (FunctionView) findViewById(R.id.id_save_fv);
        mSaveFunctionView.setImageView(R.drawable.ic_search_save_expression);
        mBackFunctionView = (FunctionView) findViewById(R.id.id_back_fv);
        mBackFunctionView.setImageView(R.drawable.ic_search_back_expression);
        // The field is checked at click time rather than captured here, so a listener set after
        // construction still receives clicks.
        mSaveFunctionView.setOnClickListener((view ->{
            if(expressionFunctionListener != null) {
                expressionFunctionListener.save();
            }
        }));
        mBackFunctionView.setOnClickListener((view -> {
            if(expressionFunctionListener != null) {
                expressionFunctionListener.back();
            }
        }));
    }

    /**
     * Passing null turns both buttons into no-ops.
     */
    public void setExpressionFunctionListener(ExpressionFunctionListener expressionFunctionListener) {
        this.expressionFunctionListener = expressionFunctionListener;
    }

    private ExpressionFunctionListener expressionFunctionListener;
    public interface ExpressionFunctionListener {
        void save();
        void back();
    }
}
