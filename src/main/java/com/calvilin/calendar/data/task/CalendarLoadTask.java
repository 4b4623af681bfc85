/*
 * Loads a paged id list for a year and month on a background thread through CalendarComputation,
 * then hands a non-null result to an optional listener once the task completes.
 */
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
	 * Expects year and month first, then optional calendarType and isGlobal, which default to 0
	 * when absent; fewer than two values throws.
	 */
	protected PagedIdList buildResult(Integer... params) {
		
		int year = params[0];
		int month = params[1];
		int calendarType = 0;
		int isGlobal = 0;
		
		if(params.length >= 3) {
			
			calendarType = params[2];
		}
		
		if(params.length >= 4) {
			
			isGlobal = params[3];
		}
		
		return new CalendarComputation(this.context, year, month, calendarType, isGlobal).compute();
	}

	protected void deliverResult(PagedIdList result) {

		super.onPostExecute(result);

		// Nothing is delivered when the computation returns null or setListener was not called
		// before the task finished.
		if (result != null && listener != null){

			listener.onIdsLoaded(result);
		}
	}

	public void setListener(PagedIdListener listener) {
		this.listener = listener;
	}

	@Override
	protected PagedIdList doInBackground(Integer... params) {
		
		// Runs off the main thread, and the params array is passed unchanged to buildResult.
		return this.buildResult(params);
	}

	@Override
	protected void onPostExecute(PagedIdList result) {
		
		this.deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
}
