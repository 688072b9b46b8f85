/*
 * Opens builder.linkUrl with an ACTION_VIEW intent started from builder.context.
 */
package com.drasara.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class PromptLinkClickListener implements View.OnClickListener{
	final PromptDialog.Builder builder ;
	
	public PromptLinkClickListener(PromptDialog.Builder builder){
		this.builder = builder;
	}
	@Override
	public final void onClick(View v) {
		// The URL is read at click time, so linkUrl must be set before the click rather than
		// before construction.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.linkUrl)); 
		builder.context.startActivity(intent);
	}

}
