/*
 * Holds the list of tag strings carried in a template-choice response.
 */
package com.qualavel.jm.community.bean;

import java.util.List;

public class ChooseTemplateBean {

    public List<String> tags;

}
