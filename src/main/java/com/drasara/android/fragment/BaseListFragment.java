/*
 * Adds loading, reload and empty states plus a paging footer to a support ListFragment, for
 * subclasses that load their data in pages. The footer is built in onCreateView and the state
 * layouts are found in onActivityCreated; ListStateCallback then switches them as loads start,
 * succeed, fail or fetch more. Both the first-page and footer reload buttons switch back to
 * progress and call the subclass's reload(). onDestroyView drops the adapter and clears most of
 * the view references.
 */
package com.drasara.android.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasara.android.R;

public abstract class BaseListFragment extends ListFragment {
    protected LinearLayout loadingLayout;
    protected LinearLayout reloadLayout;
    protected LinearLayout emptyLayout;

    protected TextView reloadButton;
    protected TextView emptyText;
    protected TextView warningText;
    /**
     * Inflated with no parent in onCreateView; this class only shows, hides or removes it from the
     * list.
     */
    public View footerView = null;

    public TextView footerText;
    public ProgressBar footerProgress;
    public TextView footerReloadButton;
    /**
     * Part of the footer that holds the reload button; it takes turns with footerProgress.
     */
    protected View reloadGroup;

    /**
     * Maps load outcomes to what the list shows; each method does nothing once the fragment's view
     * is gone, and only onLoadError uses its state argument.
     */
    public class ListStateCallback {
        public void onLoadStart(int state) {
            if (getView() == null) {

            }
        };

        public void onLoadSuccess(int state) {
            if (getView() == null) {
            } else {
                // success.
                // show list.
                ListView lv = getListView();
                lv.setVisibility(View.VISIBLE);
                // hide footer view. if it is in the list view.
                if (lv != null && footerView != null && lv.getFooterViewsCount() > 0) {
                    // Removes the footer only when the list has footer views, so a list without
                    // any is left alone.
                    lv.removeFooterView(footerView);
                }
            }
        }

        /**
         * A failed next-page load keeps the list and switches the footer to its reload button.
         */
        public void onLoadFooterError(int state) {
            if (getView() == null) {
            } else {
                // show reload/failed on list footer.
                showFooterReload();
            }
        };

        /**
         * A failed first page goes to showResultState, which shows the empty layout for state 308
         * and otherwise the reload layout with the network error text.
         */
        public void onLoadError(int state) {
            if (getView() == null) {
            } else {
                // show reload/failed first page.
                showResultState(state);
            }
        };

        public void onLoadMore(int state) {
            if (getView() == null) {
            } else {
                // show list.
                ListView lv = getListView();
                lv.setVisibility(View.VISIBLE);
                // show footer view and progress.
                if (footerView != null) {
                    // While more rows load, the footer shows its progress bar and hides the reload
                    // group.
                    footerView.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    reloadGroup.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // create footer view.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_child_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        // SRC_ATOP keeps the spinner's shape and paints it in the fixed colour; the loading
        // spinner gets the same tint in onActivityCreated.
        if (footerProgress != null && footerProgress.getIndeterminateDrawable() != null) {
            footerProgress.getIndeterminateDrawable().setColorFilter(0xFFAAAAAA, PorterDuff.Mode.SRC_ATOP);
        }

        footerText = (TextView) footerView.findViewById(R.id.footer_main_text);
        footerProgress.setVisibility(View.VISIBLE);

        footerView.setId(R.layout.list_child_footer);
        footerReloadButton = (TextView) footerView.findViewById(R.id.btn_reload);
        reloadGroup = footerView.findViewById(R.id.reload_group);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        if (v != null) {
            loadingLayout = (LinearLayout) v.findViewById(R.id.loading_layout);
            ProgressBar bar = (ProgressBar) v.findViewById(R.id.loading_progress);
            if (bar != null && bar.getIndeterminateDrawable() != null) {
                bar.getIndeterminateDrawable().setColorFilter(0xFFAAAAAA, PorterDuff.Mode.SRC_ATOP);
            }

            reloadLayout = (LinearLayout) v.findViewById(R.id.reload_layout);
            if (reloadLayout != null) {
                warningText = (TextView) reloadLayout.findViewById(R.id.warning_text);
                // Starts with the loading text; showResultState replaces it with the network error
                // message when a first-page load fails.
                warningText.setText(reloadLayout.getResources().getString(R.string.Loading));
                reloadButton = (TextView) reloadLayout.findViewById(R.id.btn_reload);
                // The first-page retry swaps the reload layout for the loading one before it calls
                // reload().
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        if (reloadLayout != null) {
                            reloadLayout.setVisibility(View.GONE);
                        }
                        reload();
                    }
                });
            }

            emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
            }
        }
    }

    /**
     * Example: resultState 308 hides the reload layout and shows the empty one, while any other
     * value shows the reload layout with the network error text. The loading layout is hidden in
     * both cases, and each view is checked for null first.
     */
    protected final void showResultState(int resultState) {
        // hide loading layout
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // 308: empty result
        if (resultState == 308) {
            // show empty layout
            if (reloadLayout != null) {
                reloadLayout.setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // show reload layout
            if (reloadLayout != null) {
                reloadLayout.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (warningText != null) {
                warningText.setText(getString(R.string.network_conn_error));
            }
        }
    }

    protected final void showFooterReload() {
        if (footerView != null) {
            // Runs only while the reload group is not showing, so repeated footer errors do not
            // reset the footer or reinstall its listener.
            if (reloadGroup.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                reloadGroup.setVisibility(View.VISIBLE);
                footerReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the footer back to progress and clears any click listener on
                        // the footer itself, then asks the subclass to load again.
                        reloadGroup.setVisibility(View.GONE);
                        footerProgress.setVisibility(View.VISIBLE);
                        footerView.setOnClickListener(null);
                        reload();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the adapter and clears references to the destroyed views; the callbacks and
        // showFooterReload check footerView for null, so footer work is skipped after this.
        setListAdapter(null);
        reloadLayout = null;
        loadingLayout = null;
        warningText = null;
        reloadButton = null;
        footerView = null;
        footerText = null;
        footerProgress = null;
        footerReloadButton = null;
    }

    /**
     * Subclasses restart loading here; both retry buttons call it after switching their views to
     * progress.
     */
    protected abstract void reload();
}
