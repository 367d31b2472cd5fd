/*
 * Relays recognizer engine callbacks to the dialog's engineListener and reports errors and
 * multi-item results to the view callback along the way. When engineListener is null, every
 * callback is ignored, including the view updates.
 */
package com.cyvomex.recognizerDialog;

import com.cyvomex.recognizer.OnEngineListener;

import java.util.List;

final class EngineListenerAdapter implements OnEngineListener {
	
	@Override
	public final void onEngineEnd() {
		if (dialog.engineListener != null) {
			dialog.engineListener.onEngineEnd();
		}
	}

	@Override
	public final void onEngineResult(List<String> pResult, int pStatus, String pXml) {
		if (dialog.engineListener != null) {
			// Status 0 with no results is shown to the view as error -1 and is still forwarded to
			// the caller.
			if ((pResult==null || pResult.size() <= 0) && pStatus==0) {
				dialog.viewCallback.onRecognizerError(-1);
				dialog.engineListener.onEngineResult(pResult, pStatus, pXml);
				return;
			}
			
			if ((pResult!=null && pResult.size() > 0) && (pStatus==0 || pStatus == -2)) {
				// The first result is split on runs of tabs: "a\tb\t\tc" gives three items, which
				// go to the list view and are not forwarded. A single item is forwarded. The wait
				// state ends in both cases.
				String[] vResults = pResult.get(0).split("\t+");
				if(vResults.length>1)
				{
					dialog.viewCallback.setListView(vResults);
				}
				else
				{
					dialog.engineListener.onEngineResult(pResult, pStatus, pXml);
				}
				dialog.viewCallback.onWaitEnd();
			} else {
				// Reached for empty results with a nonzero status, or for results with a status
				// other than 0 or -2. Statuses 1 and -1 are forwarded without a view error; any
				// other, such as -3, goes to onRecognizerError first.
				if (pStatus==1) {
					dialog.engineListener.onEngineResult(pResult, pStatus, pXml);
					return;
				} else if (pStatus==-1) {
					dialog.engineListener.onEngineResult(pResult, pStatus, pXml);
					return;
				} else {
					dialog.viewCallback.onRecognizerError(pStatus);
					dialog.engineListener.onEngineResult(pResult, pStatus, pXml);
				}
			}
		}
	}

	@Override
	public final void onEngineStart() {
		if (dialog.engineListener != null) {
			dialog.engineListener.onEngineStart();
		}

	}

	final UnisayRecognizerDialog dialog;

	EngineListenerAdapter(UnisayRecognizerDialog pDialog) {
		super();
		this.dialog = pDialog;
	}
}
