/*
 * Drives the saved-account picker. The first user in LoginManager's list is the selected account,
 * shown in selectedAccountView with an icon for its login type, and the ListView holds only the
 * remaining users, so list position p maps to userList index p + 1. Tapping a row moves that user
 * to the front and redraws the header. Tapping a row's delete icon records the position and opens
 * the confirm view through ViewManager, and deleteUser later removes the user at that recorded
 * position. refresh keeps the header, the expand icon and the list height in step with the list
 * size.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

import org.json.JSONObject;

public class AccountAdapter extends BaseAdapter {
	private Activity activity;
	private LoginManager loginManager;
	private ViewManager viewManager;
	private List<XinydUser> userList;
	private TextView selectedAccountView;
	private ImageView expandListImage;
	private ListView listView;
	/**
	 * Row position of the last delete-icon tap. deleteUser reads it, so a delete tap must come
	 * before any deleteUser call.
	 */
	private int deletePosition;

	AccountAdapter(Activity activity, LoginManager loginManager, ViewManager viewManager, ListView listView, TextView selectedAccountView, ImageView expandListImage) {
		this.activity = activity;
		this.loginManager = loginManager;
		this.viewManager = viewManager;
		this.selectedAccountView = selectedAccountView;
		this.expandListImage = expandListImage;
		this.listView = listView;
		refreshListView();
	}

	/**
	 * Reloads the list from LoginManager, replacing any local reordering, then rebuilds the header
	 * and list state.
	 */
	void refreshListView() {
		userList = loginManager.getUserList();
		refresh();
	}

	/**
	 * With an empty list the header is left as it was, and only the visibility logic below runs.
	 */
	private void refresh() {
		if (!userList.isEmpty()) {
			viewManager.setChooseAccount_user(userList.get(0));
			String nickName = userList.get(0).getUserTpData();

			// 解析JSON字符串
			try {
				// The user's tp data is JSON text; a missing nickname gives an empty string, and
				// text that does not parse leaves the header text unchanged.
				JSONObject jsonObject = new JSONObject(nickName);
				// 获取nickname属性的值
                nickName = jsonObject.optString("nickname", "");

                selectedAccountView.setText(nickName);
            } catch (Exception e) {
                e.printStackTrace();
            }
			String type = userList.get(0).getUserTpType();
            Drawable drawable;
			// Both email and any unrecognised type get account_icon.
			switch (type) {
				case "fb":
					drawable = viewManager.getDrawableFromResource("facebook_icon");
					break;
				case "email":
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
				case "google":
					drawable = viewManager.getDrawableFromResource("google_icon");
					break;
				case "anonymous":
					drawable = viewManager.getDrawableFromResource("guest_icon");
					break;
				default:
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
			}
			// setCompoundDrawables draws with the drawable's bounds as given, so an explicit 80dp
			// square is set before attaching it.
			drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
			selectedAccountView.setCompoundDrawables(drawable, null, null, null);
		}
		// With fewer than two users there is nothing to list beyond the header, so the expand icon
		// and the list are both hidden.
		if (userList.size() < 2) {
			expandListImage.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			expandListImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams listViewLayoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			// Two users give one row, and 160dp matches the row height set in getView; three users
			// get 321dp; four or more stop growing at 380dp.
			if (userList.size() == 2) {
				listViewLayoutParams.height = viewManager.dp2px(160);
			} else if (userList.size() == 3) {
				listViewLayoutParams.height = viewManager.dp2px(321);
			} else {
				listViewLayoutParams.height = viewManager.dp2px(380);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Index 0 lives in the header, so the list has one row fewer than the list size; for
		// example three users give two rows.
		return userList.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, the row is built in code: a full-size text view with the icon on
		// its left, plus a 64dp delete icon aligned to the right edge and centred vertically.
		if (null == convertView) {
			holder = new ViewHolder();

			RelativeLayout rl = new RelativeLayout(activity);
			rl.setLayoutParams(new AbsListView.LayoutParams(viewManager.dp2px(860), viewManager.dp2px(160)));

			TextView accountView = new TextView(activity);
			rl.addView(accountView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			accountView.setTextColor(Color.rgb(0x31, 0x31, 0x31));
			accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewManager.dp2px(40));
			accountView.setPadding(viewManager.dp2px(40), 0, 0, 0);
			accountView.setIncludeFontPadding(false);
			// The + 1 skips the header user, so row 0 shows userList index 1.
			String nickName = userList.get(position + 1).getUserTpData();

			// 解析JSON字符串
			try {
				JSONObject jsonObject = new JSONObject(nickName);
				// 获取nickname属性的值
				nickName = jsonObject.optString("nickname", "");
				accountView.setText(nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			accountView.setBackgroundColor(Color.TRANSPARENT);
			accountView.setGravity(Gravity.CENTER_VERTICAL);
			holder.accountView = accountView;
			Drawable drawable;
			switch (userList.get(position + 1).getUserTpType()) {
				case "fb":
					drawable = viewManager.getDrawableFromResource("facebook_icon");
					break;
				case "email":
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
				case "google":
					drawable = viewManager.getDrawableFromResource("google_icon");
					break;
				case "anonymous":
					drawable = viewManager.getDrawableFromResource("guest_icon");
					break;
				default:
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
			}
			drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
			accountView.setCompoundDrawables(drawable, null, null, null);
			accountView.setCompoundDrawablePadding(viewManager.dp2px(30));

			ImageView deleteAccountImage = new ImageView(activity);
			deleteAccountImage.setPadding(viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16));
			deleteAccountImage.setImageDrawable(viewManager.getDrawableFromResource("delete_account_icon"));
			RelativeLayout.LayoutParams deleteAccountImageParams = new RelativeLayout.LayoutParams(viewManager.dp2px(64), viewManager.dp2px(64));
			deleteAccountImageParams.setMargins(0, 0, viewManager.dp2px(38), 0);
			deleteAccountImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteAccountImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.deleteAccountImage = deleteAccountImage;
			rl.addView(deleteAccountImage, deleteAccountImageParams);

			// The holder is stored in the tag so the reuse branch can reach both child views
			// without rebuilding the row.
			rl.setTag(holder);
			convertView = rl;

			// Listeners are bound on every call, in both branches, because a recycled row may now
			// show a different position.
			setListener(accountView, deleteAccountImage, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			TextView accountView = holder.accountView;
			ImageView deleteAccountImage = holder.deleteAccountImage;
			String nickName = userList.get(position + 1).getUserTpData();

			// 解析JSON字符串
			try {
				JSONObject jsonObject = new JSONObject(nickName);
				// 获取nickname属性的值
				nickName = jsonObject.optString("nickname", "");
				accountView.setText(nickName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Drawable drawable;
			switch (userList.get(position + 1).getUserTpType()) {
				case "fb":
					drawable = viewManager.getDrawableFromResource("facebook_icon");
					break;
				case "email":
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
				case "google":
					drawable = viewManager.getDrawableFromResource("google_icon");
					break;
				case "anonymous":
					drawable = viewManager.getDrawableFromResource("guest_icon");
					break;
				default:
					drawable = viewManager.getDrawableFromResource("account_icon");
					break;
			}
			drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
			accountView.setCompoundDrawables(drawable, null, null, null);

			// Rebinding here replaces the listeners that captured the row's previous position.
			setListener(accountView, deleteAccountImage, position);
		}
		return convertView;
	}

	/**
	 * Removes the user from LoginManager by ID and from the local list at the same index, then
	 * lets refresh recheck the header and row count. Example: deletePosition 0 removes userList
	 * index 1.
	 */
	void deleteUser() {
		loginManager.deleteUser(userList.get(deletePosition + 1).getUserID());
		userList.remove(deletePosition + 1);
		refresh();
	}

	private void setListener(TextView accountView, ImageView deleteAccountImage, int position) {
		accountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: users [A, B, C], tapping row 1 picks C at index 2; adding C at the
				// front gives [C, A, B, C], and removing index 3 (position + 2) gives [C, A, B].
				XinydUser user = userList.get(position + 1);
				viewManager.setChooseAccount_user(user);
				listView.setVisibility(View.GONE);
				userList.add(0, user);
				// The insert at index 0 shifted the tapped user's old slot from position + 1 to
				// position + 2.
				userList.remove(position + 2);
				String nickName = userList.get(0).getUserTpData();

                // 解析JSON字符串
                try {
                    JSONObject jsonObject = new JSONObject(nickName);
                    // 获取nickname属性的值
                    nickName = jsonObject.optString("nickname", "");
                    selectedAccountView.setText(nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Drawable drawable;
				switch (userList.get(0).getUserTpType()) {
					case "fb":
						drawable = viewManager.getDrawableFromResource("facebook_icon");
						break;
					case "email":
						drawable = viewManager.getDrawableFromResource("account_icon");
						break;
					case "google":
						drawable = viewManager.getDrawableFromResource("google_icon");
						break;
					case "anonymous":
						drawable = viewManager.getDrawableFromResource("guest_icon");
						break;
					default:
						drawable = viewManager.getDrawableFromResource("account_icon");
						break;
				}
				drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
				selectedAccountView.setCompoundDrawables(drawable, null, null, null);
				// The header was updated directly above; this redraws the rows in their new order.
				notifyDataSetChanged();
			}
		});
		deleteAccountImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is recorded here; the removal itself happens in deleteUser
				// once the confirm view leads there.
				deletePosition = position;
				viewManager.addView(ViewManager.ViewType.CONFIRM_DELETE_ACCOUNT);
			}
		});
	}

	/**
	 * Holds the two child views of a built row, kept in the row's tag, so getView can reuse them.
	 */
	static class ViewHolder {
		TextView accountView;
		ImageView deleteAccountImage;
	}
}
