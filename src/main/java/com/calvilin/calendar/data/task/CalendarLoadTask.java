package com.calvilin.calendar.data.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calvilin.calendar.core.CalendarComputation;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;

public class CalendarLoadTask extends AsyncTask<Integer, Void, PagedIdList> {

	private PagedIdListener listener;
	private Context context;
	
	public CalendarLoadTask(Context aContext) {

		this.context = aContext;
	}

	/**
	 * Expects offset and limit first, then optional priorityId and isGlobal, which default to 0
	 * when absent; fewer than two values throws.
	 */
	protected PagedIdList buildResult(Integer... params) {
		
		int offset = params[0];
		int limit = params[1];
		int priorityId = 0;
		int isGlobal = 0;
		
		if(params.length >= 3) {
			
			priorityId = params[2];
		}
		
		if(params.length >= 4) {
			
			isGlobal = params[3];
		}
		
		CalendarComputation calendarComputation = new CalendarComputation(this.context, offset, limit, priorityId, isGlobal);
 
		return calendarComputation.compute();
	}

	protected void deliverResult(PagedIdList result) {

		super.onPostExecute(result);

		// A null result or an unset listener drops the result silently, so setListener must be
		// called before the task finishes.
		if (result != null && listener != null){

			listener.onIdsLoaded(result);
		}
	}

	public void setListener(PagedIdListener listener) {
		this.listener = listener;
	}

	@Override
	protected PagedIdList doInBackground(Integer... params) {
		
		return this.buildResult(params);
	}

	@Override
	protected void onPostExecute(PagedIdList o) {
		
		this.deliverResult(o);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
}
