package com.qualavel.duoduo.square.author.ui;

import com.account.usercenter.activity.UserOtherAuthorActivity;

/**
 * 作者主页: the author home that the route "/account/author/info" opens, under the name the topic
 * lists use; it reads the same "userId" extra.
 */
public class ExpressionAuthorInfoActivity extends UserOtherAuthorActivity {
}
