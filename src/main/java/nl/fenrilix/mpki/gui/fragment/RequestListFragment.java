/*
 * Shows the list of signing requests in one of three states: an empty-list placeholder, a plain
 * list, or multi-select with a sign/reject button bar slid into view. Data arrives through
 * setViewModel, which builds a new adapter and chooses LIST or EMPTY_LIST. Touch callbacks from
 * the adapter move the fragment into and out of MULTI_SELECT. setState always syncs the
 * placeholder; on a real state change it also retitles the action bar and animates the button bar.
 * Sign, reject and refresh are handed to the MainActivity captured in onCreateView, so
 * setViewModel and the feedback methods need the view to exist first.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.animation.Animator;
import android.app.ListFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.RequestList.RequestRow;
import nl.fenrilix.mpki.gui.fragment.RequestList.RequestRowAdapter;
import nl.fenrilix.mpki.gui.fragment.RequestList.TouchListener;
import nl.fenrilix.mpki.gui.widget.BrandingLinearLayout;

public class RequestListFragment extends ListFragment implements TouchListener.TouchHandler
{
	/**
	 * Rows from the latest setViewModel call; each call builds the adapter anew from this list.
	 */
	private ArrayList<RequestRow> rows;
	private RequestRowAdapter adapter;
	private MainActivity activity;
	private Unbinder unbinder;
	/**
	 * Starts as LIST, so a first setViewModel call with rows only hides the placeholder and causes
	 * no state change.
	 */
	public RequestListState state = RequestListState.LIST;

	/**
	 * Holds the last visibility asked for, so a repeat request with the same value starts no new
	 * animation. It must stay in step with the bar's real translation.
	 */
	private boolean buttonsVisibility = false;

	private Interpolator interpolator = new FastOutSlowInInterpolator();

	View buttonSnack;
	SwipeRefreshLayout swipeRefreshLayout;
	BrandingLinearLayout noRequestsScreen;

	/**
	 * Pull-to-refresh hands off to the activity. The spinner keeps turning until
	 * stopRefreshFeedback runs, which setViewModel calls when new rows arrive.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			activity.onRefreshSelected();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_request_list, null);
		unbinder = ButterKnife.bind(this, view);
		// The host must be a MainActivity, or this cast throws. Every action below goes through
		// this reference.
		activity = (MainActivity) getActivity();
		swipeRefreshLayout.setOnRefreshListener(refreshListener);

		return view;
	}

	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    // After this the bound view fields are null, so setState and the refresh feedback methods
	    // must not be called until the view is created again.
	    unbinder.unbind();
	}

	/** region ACTIONS **/

	public void onSignClick(View view)
	{
		// Sign and reject both pass the adapter's current selection to the activity. They then
		// return to LIST, which slides the button bar away.
		activity.signRequests(MainActivity.RequestAction.SIGN, getSelectedRows());

		setState(RequestListState.LIST);
	}

	public void onRejectClick(View view)
	{
		activity.signRequests(MainActivity.RequestAction.REJECT, getSelectedRows());

		setState(RequestListState.LIST);
	}

	private ArrayList<RequestRow> getSelectedRows()
	{
		// Returns the adapter's own selectedRows, so the selection is passed to signRequests as is.
		return adapter.selectedRows;
	}

	@Override
	public void onLongClick(View view)
	{
		// Runs before setState, while the old state still holds. When the state stays
		// MULTI_SELECT, setState returns early, and only this call refreshes the selected count in
		// the title.
		updateActionBar();

		// Check if there are rows selected. If this is the case, switch to multi select
		setState(adapter.selectedRows.isEmpty() ? RequestListState.LIST : RequestListState.MULTI_SELECT);

	}

	@Override
	public void onClick(View view)
	{
		// A tap opens details only in LIST; in EMPTY_LIST or MULTI_SELECT this handler ignores it.
		if (state != RequestListState.LIST)
			return;

		RequestRow row = adapter.getRequestRow(view);

		activity.showDetails(row.details);

		// Clears any selection once details have been opened.
		adapter.unselectAll();
	}

	@Override
	public void onPress(View view)
	{
	}

	@Override
	public void onStopPress(View view)
	{
	}

	/**
	 * Set the RequestRow array data
	 *
	 * @param rows ArrayList<RequestRow>
	 */
	public void setViewModel(ArrayList<RequestRow> rows)
	{
		this.rows = rows;

		// A new adapter on each call, so any selection made on the previous rows is dropped.
		adapter = new RequestRowAdapter(getActivity(), rows, this);

		// getListView needs the content view to exist, so this method must be called after
		// onCreateView.
		getListView().setAdapter(adapter);

		stopRefreshFeedback();

		// Example: an empty list sets EMPTY_LIST and fades the placeholder in; three rows set
		// LIST.
		setState(this.rows.size() > 0 ? RequestListState.LIST : RequestListState.EMPTY_LIST);
	}

	/** region FEEDBACK **/
	public void startRefreshFeedback()
	{
		swipeRefreshLayout.setRefreshing(true);
	}

	public void stopRefreshFeedback()
	{
		swipeRefreshLayout.setRefreshing(false);
	}
	/** endregion **/

	public void setButtonsVisibility(boolean visible)
	{
		// Do nothing when called with the same (boolean) value a previous call did
		if (this.buttonsVisibility == visible)
			return;

		this.buttonsVisibility = visible;

		FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

		int buttonHeight = buttonSnack.getHeight();
		int listMaxHeight = getListView().getMeasuredHeight();

		// The list is resized by the bar's height. Example: with a 1000px list and a 120px bar,
		// showing the bar targets 880. Later, with the list measured at 880, hiding targets 1000.
		final int finalHeight = listMaxHeight + (visible ? -buttonHeight : buttonHeight);

		Animator.AnimatorListener listener = new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// When hiding, the list grows at the start so no gap opens as the bar slides away.
				// When showing, it shrinks only after the bar has slid in. The field, not the
				// parameter, is read here, so the check sees the latest request.
				if (!buttonsVisibility)
				{
					ViewGroup.LayoutParams params = swipeRefreshLayout.getLayoutParams();
					params.height = finalHeight;
					swipeRefreshLayout.setLayoutParams(params);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (buttonsVisibility)
				{
					ViewGroup.LayoutParams params = swipeRefreshLayout.getLayoutParams();
					params.height = finalHeight;
					swipeRefreshLayout.setLayoutParams(params);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		};

		// A translationY of 0 puts the bar at its laid-out position; buttonHeight pushes it down
		// by its own full height. Both moves take 200 ms.
		int offset = visible ? 0 : buttonHeight;
		buttonSnack.animate().setDuration(200).setInterpolator(interpolator).translationY(offset).setListener(listener);
	}

	private void updateActionBar()
	{
		int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);
		int accentColor = ContextCompat.getColor(activity, R.color.colorAccent);
		ActionBarViewModel vm = activity.toolbar.getModel();

		// LIST and EMPTY_LIST share the default bar. MULTI_SELECT puts the selected count in the
		// title on the accent color and does not touch the refresh button's visibility.
		switch (state)
		{
			case LIST:
			case EMPTY_LIST:
				vm.setTitle(getString(R.string.signing_requests));
				vm.setBackgroundColor(primaryColor);
				vm.setLogoVisible(true);
				vm.setBackButtonVisible(false);
				vm.setRefreshButtonVisible(true);
				vm.setSelectAllButtonVisible(false);
				vm.setSettingsButtonVisible(true);
				break;
			case MULTI_SELECT:
				vm.setTitle(getString(R.string.selected_requests, adapter.selectedRows.size()));
				vm.setBackgroundColor(accentColor);
				vm.setLogoVisible(false);
				vm.setBackButtonVisible(true);
				vm.setSelectAllButtonVisible(true);
				vm.setSettingsButtonVisible(false);
				break;
		}
	}

	/**
	 * Select all the items in the list
	 */
	public void selectAll()
	{
		// updateActionBar runs after setState so the title shows the new count even when the state
		// was already MULTI_SELECT and setState returned early.
		adapter.selectAll();
		setState(RequestListState.MULTI_SELECT);
		updateActionBar();
	}

	/**
	 * Deselect all items in the list
	 */
	public void unselectAll()
	{
		adapter.unselectAll();
		setState(RequestListState.LIST);
		updateActionBar();
	}

	public RequestListState getState()
	{
		return state;
	}

	public void setState(RequestListState newState)
	{
		// The placeholder is handled before the equality check, so setState with the current state
		// still re-syncs it. For example, setViewModel with LIST while already in LIST hides a
		// visible placeholder.
		if (newState == RequestListState.EMPTY_LIST)
			showNoRequestsScreen();
		else
			hideNoRequestsScreen();

		// Do nothing when called with the same state a previous call did
		if (state == newState)
			return;

		state = newState;

		updateActionBar();

		// The button bar shows only in MULTI_SELECT; a move to LIST or EMPTY_LIST slides it away.
		setButtonsVisibility(state == RequestListState.MULTI_SELECT);
	}

	private void hideNoRequestsScreen()
	{
		// A GONE placeholder is already hidden. Otherwise it fades out over 100 ms and becomes
		// GONE at the end.
		if (noRequestsScreen.getVisibility() == View.GONE)
			return;

		noRequestsScreen.animate().alpha(0.0f).setDuration(100).setInterpolator(interpolator).setListener(getAnimatorListener(noRequestsScreen, false));
	}

	private void showNoRequestsScreen()
	{
		// Skips only when the placeholder is fully shown. A visible but partly faded placeholder
		// fades back to full alpha over 250 ms.
		if (noRequestsScreen.getVisibility() == View.VISIBLE && noRequestsScreen.getAlpha() == 1.0f)
			return;

		noRequestsScreen.animate().alpha(1.0f).setDuration(250).setInterpolator(interpolator).setListener(getAnimatorListener(noRequestsScreen, true));
	}

	/**
	 * The view becomes visible at animation start so a fade-in can be seen. At the end it stays
	 * VISIBLE for a show or becomes GONE for a hide. A cancelled animation leaves it VISIBLE.
	 */
	private Animator.AnimatorListener getAnimatorListener(final View thingieToAnimate, final boolean show)
	{
		return new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				thingieToAnimate.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				thingieToAnimate.setVisibility(show ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		};
	}

	/**
	 * EMPTY_LIST is the only state that shows the placeholder, and MULTI_SELECT is the only one
	 * that shows the button bar.
	 */
	public enum RequestListState
	{
		EMPTY_LIST,
		LIST,
		MULTI_SELECT
	}
}
