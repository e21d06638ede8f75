package com.galvono.jm.md.adapter;

import com.galvono.jm.md.widget.adapter.MdSignAdapter;

/**
 * The sign-in days of MdSignDialog, drawn as the centre's sign-in row draws them.
 */
public class MdSignDialogAdapter extends MdSignAdapter {
}
