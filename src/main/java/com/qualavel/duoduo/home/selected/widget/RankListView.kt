/*
 * Builds one ranking entry as a FrameLayout that inflates view_rank_list into itself, styles its
 * child views once from XML attributes, and then fills them from either an expression rank or an
 * author rank. The init block must bind views, read attributes and apply them in that order,
 * because applying uses both the lateinit view references and the fields read from the TypedArray.
 * The two show methods switch between a rectangular head image with cover and top logo and a
 * circular avatar row, so one instance can be reused for either kind of entry.
 */
package com.qualavel.duoduo.home.selected.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualavel.duoduo.R
import com.qualavel.duoduo.home.selected.bean.AuthorRankBean
import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean
import common.support.thrid.img.widget.NetImageView
import common.support.utils.DisplayUtil
import common.support.widget.PowerfulImageView

class RankListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var topRankIv: ImageView
    private lateinit var contentBgView: FrameLayout
    private lateinit var sendLogoView: TextView
    private lateinit var headPiv: PowerfulImageView
    private lateinit var headCircleNv: NetImageView
    private lateinit var nameTv: TextView
    private lateinit var hotCountTv: TextView
    private lateinit var rankNumTv: TextView
    private lateinit var marginView: View
    private lateinit var coverHeadIv: ImageView
    private lateinit var circleContentLl: LinearLayout
    private lateinit var circleRankIv: ImageView
    private lateinit var headViewContent: View


    /**
     * Style values captured from the XML attributes for applyAttributes. Each keeps -1, or the
     * empty string, when its attribute is absent.
     */
    private var contentBgRes: Int = -1
    private var topRankRes: Int = -1
    private var placeholderRes: Int = -1
    private var hotCountIconRes: Int = -1
    private var sendLogoBgRes: Int = -1
    private var marginHeight: Float = -1f
    private var rankNumText: String = ""
    private var textColor: Int = -1
    private var coverHeadRes: Int = -1
    private var circleRankRes: Int = -1

    init {
        bindViews()
        readAttributes(attrs)
        applyAttributes()
    }

    private fun bindViews() {
        // Passing attachToRoot as true adds the inflated layout as children of this view, so the
        // findViewById calls that follow search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_rank_list, this, true)
        bindViewReferences()
    }

    private fun bindViewReferences() {
        topRankIv = findViewById(R.id.id_top_logo_iv)
        contentBgView = findViewById(R.id.id_content_fl)
        sendLogoView = findViewById(R.id.id_rank_list_send_count_tv)
        headPiv = findViewById(R.id.id_head_Piv)
        headCircleNv = findViewById(R.id.id_head_circle_Piv)
        nameTv = findViewById(R.id.id_rank_list_name_tv)
        hotCountTv = findViewById(R.id.id_rank_list_count_tv)
        rankNumTv = findViewById(R.id.id_rank_num_tv)
        marginView = findViewById(R.id.id_margin_view)
        coverHeadIv = findViewById(R.id.id_head_cover_iv)
        circleContentLl = findViewById(R.id.id_circle_content_ll)
        circleRankIv = findViewById(R.id.id_circle_top_logo_iv)
        headViewContent = findViewById(R.id.id_head_fl)
    }

    private fun readAttributes(set: AttributeSet?) {
        // Every attribute except rank_num is read by position in the RankListView styleable array
        // rather than by generated constant, so each index must match that styleable's order. The
        // recycle call must come after the last read.
        val typedArray = context.obtainStyledAttributes(set, R.styleable.RankListView)
        contentBgRes = typedArray.getResourceId(8, -1)
        topRankRes = typedArray.getResourceId(6, -1)
        placeholderRes = typedArray.getResourceId(0, -1)
        hotCountIconRes = typedArray.getResourceId(4, -1)
        sendLogoBgRes = typedArray.getResourceId(7, -1)
        marginHeight = typedArray.getDimension(9, -1f)
        rankNumText = typedArray.getString(R.styleable.RankListView_rank_num) ?: ""
        textColor = typedArray.getColor(2, -1)
        coverHeadRes = typedArray.getResourceId(1, -1)
        circleRankRes = typedArray.getResourceId(3, -1)
        typedArray.recycle()
    }

    private fun applyAttributes() {
        topRankIv.setImageResource(topRankRes)
        contentBgView.setBackgroundResource(contentBgRes)
        sendLogoView.setBackgroundResource(sendLogoBgRes)
        rankNumTv.text = rankNumText
        rankNumTv.setTextColor(textColor)

        nameTv.setTextColor(textColor)
        hotCountTv.setTextColor(textColor)
        // The icon is placed on the start side at its intrinsic size, and the zeros leave the
        // other three sides empty.
        hotCountTv.setCompoundDrawablesRelativeWithIntrinsicBounds(hotCountIconRes, 0, 0, 0)

        coverHeadIv.setImageResource(coverHeadRes)

        circleRankIv.setImageResource(circleRankRes)

        // The params object is changed and then set back, so the view picks up the new height.
        val marginLayoutParams = marginView.layoutParams
        marginLayoutParams.height = marginHeight.toInt()
        marginView.layoutParams = marginLayoutParams

        // Head size is derived from a third of the screen width minus 60dp of spacing
        val headPivLayoutParams = headPiv.layoutParams
        // Worked example: on a 1080px screen where dip2px(60f) returns 180, width is (1080 - 180)
        // / 3 = 300, headWidth is 300 * 88 / 109 = 242 after integer division, and headHeight is
        // 242 * 65 / 88 = 178, keeping an 88 by 65 shape.
        val width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60f)) / 3
        val headWidth = width * 88 / 109
        val headHeight = headWidth * 65 / 88
        headPivLayoutParams.width = headWidth
        headPivLayoutParams.height = headHeight
        val layoutParams = coverHeadIv.layoutParams
        // The cover is only moved when its parent supplies margin params. With the numbers above
        // and dip2px giving 84 for 28dp and 21 for 7dp, leftMargin is 300 - 29 - 84 = 187 and
        // topMargin is 178 + 21 = 199.
        if (layoutParams is MarginLayoutParams) {
            layoutParams.leftMargin = width - (width - headWidth) / 2 - DisplayUtil.dip2px(28f)
            layoutParams.topMargin = headHeight + DisplayUtil.dip2px(7f)
        }
    }

    /**
     * Shows the head image, cover, top logo and hot count, and hides the circular row. A null rank
     * is passed through safe calls. placeholderRes here is the argument, not the field read from
     * attributes.
     */
    fun showExpressionRank(rank: ExpressionRankBean.ExpressionRank?, placeholderRes: Int) {
        headPiv.visibility = VISIBLE
        circleContentLl.visibility = GONE
        coverHeadIv.visibility = VISIBLE
        topRankIv.visibility = VISIBLE
        headPiv.displayWithDefaultHolder(rank?.keyboardUrl, placeholderRes)
        // Names longer than five characters keep their first five plus an ellipsis, so a
        // seven-character name shows five characters and three dots. Null or shorter names are set
        // unchanged.
        if (rank?.name != null && rank.name.length > 5) {
            nameTv.text = rank.name.substring(0, 5) + "..."
        } else {
            nameTv.text = rank?.name
        }
        hotCountTv.text = "${rank?.recommendIndex} "
        sendLogoView.text = "发送量：${rank?.sendTimes}"
        hotCountTv.visibility = VISIBLE

        // Each call replaces any earlier listener, so a click always goes with the rank shown most
        // recently.
        setOnClickListener(ExpressionRankClickListener(rank))

        val layoutParams = headViewContent.layoutParams
        // The head container is only offset when its params support margins, using 5dp here
        // against 2dp for author ranks.
        if (layoutParams is MarginLayoutParams) {
            layoutParams.topMargin = DisplayUtil.dip2px(5f)
        }
    }

    /**
     * Mirrors showExpressionRank for authors: the circular avatar row replaces the head, cover and
     * top logo, the hot count is hidden, and the recommend index moves into the send label.
     */
    fun showAuthorRank(rank: AuthorRankBean.AuthorRank?, placeholderRes: Int) {
        headPiv.visibility = GONE
        circleContentLl.visibility = VISIBLE

        coverHeadIv.visibility = GONE
        topRankIv.visibility = GONE
        headCircleNv.displayWithDefaultHolder(rank?.authorAvatar, placeholderRes)

        nameTv.text = rank?.authorName
        sendLogoView.text = "热度值：${rank?.recommendIndex}"
        hotCountTv.visibility = GONE

        setOnClickListener(AuthorRankClickListener(rank))

        val layoutParams = headViewContent.layoutParams
        if (layoutParams is MarginLayoutParams) {
            layoutParams.topMargin = DisplayUtil.dip2px(2f)
        }
    }

    /**
     * Overrides the height that applyAttributes took from the XML dimension. The value is in
     * pixels, and setting the params back makes the view lay out again.
     */
    fun setMarginViewHeight(height: Int) {
        val layoutParams = marginView.layoutParams
        layoutParams.height = height
        marginView.layoutParams = layoutParams
    }
}
