/*
 * Reads, inserts and deletes search-history rows through the ContentResolver at
 * DataBaseInfo.History.CONTENT_URI, turning each row into a SearchHistory. Both read methods order
 * rows by id descending and skip rows whose name is empty. If a query throws, they log the error
 * and return whatever was collected. Inserts write only type and name in a one-operation batch.
 * Deletes filter either by type alone or by name together with type, and log the number of rows
 * removed.
 */
package com.obvevex.mtia.bizz.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renrezo.base.utils.AppLog;
import com.obvevex.mtia.bizz.shopcar.DataBaseInfo;
import com.obvevex.mtia.util.Lists;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDbAdapter extends DbAdapter {
	
	private ContentResolver mResolver;
    public SearchHistoryDbAdapter(Context context) {
		super(context);
		mResolver = context.getContentResolver();
	}

    
    
	@Override
	public List<Persistence> getDataList() {
		ArrayList<Persistence> mlist = new ArrayList<Persistence>();
		Cursor cursor = mResolver.query(DataBaseInfo.History.CONTENT_URI, null, null,
				null, "id DESC");
		try {
			if (cursor != null) {
				// moveToFirst returns false for an empty result, so the do-while body never runs
				// and an empty list is returned.
				if (cursor.moveToFirst()) {
					do {
						SearchHistory history = new SearchHistory();
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						int type = cursor.getInt(cursor.getColumnIndex("type"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						// Rows with a null or empty name are dropped, so the list can hold fewer
						// items than the cursor had rows.
						if(!TextUtils.isEmpty(name)){
							history.setId(id);
							history.setType(type);
							history.setName(name);							
							mlist.add(history);
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			AppLog.Loge("Query database Exception====" + e.getMessage());
		} finally{
			if(cursor!=null) cursor.close();
		}
		return mlist;
	}
	
    public List<Persistence> getDataList(String selectiion,String[] selectionArags) {
    	ArrayList<Persistence> mlist = new ArrayList<Persistence>();
		// The selection is a single column name with "=?" appended, so selectionArags must supply
		// exactly one value; for example, ("type", {"1"}) filters on type=?.
		Cursor cursor = mResolver.query(DataBaseInfo.History.CONTENT_URI, null, selectiion+"=?",
				selectionArags, "id DESC");
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						SearchHistory history = new SearchHistory();
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						int type = cursor.getInt(cursor.getColumnIndex("type"));
						String name = cursor.getString(cursor.getColumnIndex("name"));
						if(!TextUtils.isEmpty(name)){
							history.setId(id);
							history.setType(type);
							history.setName(name);								
							mlist.add(history);
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			AppLog.Loge("Query database Exception====" + e.getMessage());
		} finally{
			if(cursor!=null) cursor.close();
		}
		return mlist;
	}

	@Override
	public void addData(Persistence data) {
		ArrayList<ContentProviderOperation> cpoList = Lists.newArrayList();
		// The cast throws ClassCastException if any other Persistence subtype is passed.
		SearchHistory item = (SearchHistory) data;
		ContentValues values = createHistoryContentValue(item);
		cpoList.add(ContentProviderOperation.newInsert(DataBaseInfo.History.CONTENT_URI)
				.withValues(values).build());
		try {
			// Provider failures are printed and swallowed, so callers cannot tell whether the row
			// was written.
			mResolver.applyBatch(DataBaseInfo.AUTHORITY, cpoList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} finally{
			cpoList.clear();
		}
	}
	
	private ContentValues createHistoryContentValue(SearchHistory item) {
		ContentValues values = new ContentValues();
		values.put("type", item.getType());		
		values.put("name", item.getName());
		return values;
	}

	@Override
	public void deleteData(String class_id) {
		String where = "type = ? ";
		// Removes every history row whose type equals the given value; for example, "2" clears all
		// type-2 entries.
		int count = mResolver.delete(DataBaseInfo.History.CONTENT_URI, where, new String[]{String.valueOf(class_id)});
		AppLog.Loge("清空总行数为===="+count);
	}
	
	@Override
	public void deleteData(String name,int class_id) {
		String where = "name = ?  and type = ? ";
		// A row is removed only when both its name and its type match.
		int count = mResolver.delete(DataBaseInfo.History.CONTENT_URI, where, new String[]{String.valueOf(name),String.valueOf(class_id)});
		AppLog.Loge("删除行数为=="+count);
	}
}
