/*
 * Binds the leaderboard screen, which sits inside a NestedScrollView root. It holds an exam title,
 * a progress bar, a RecyclerView for the ranking table, and an included item layout for the user's
 * own rank, wrapped in ItemLeaderboardBinding. bind finds the three direct views and then the root
 * of the include, which it hands to ItemLeaderboardBinding.bind. The binding is built only when
 * all of these succeed, and the first missing id raises a NullPointerException naming it.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityLeaderboardBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView examTitle;

  @NonNull
  public final ProgressBar leaderboardProgressbar;

  @NonNull
  public final RecyclerView rankingTable;

  /**
   * A nested binding: the views of the rank item are reached through this object rather than
   * through fields of this class.
   */
  @NonNull
  public final ItemLeaderboardBinding userRankItem;

  private ActivityLeaderboardBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView examTitle, @NonNull ProgressBar leaderboardProgressbar,
      @NonNull RecyclerView rankingTable, @NonNull ItemLeaderboardBinding userRankItem) {
    this.rootView = rootView;
    this.examTitle = examTitle;
    this.leaderboardProgressbar = leaderboardProgressbar;
    this.rankingTable = rankingTable;
    this.userRankItem = userRankItem;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching happens through addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeaderboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: a missing view breaks out with id naming it. For example, if ranking_table
    // is absent, the title and progress bar are discarded and the message names ranking_table.
    missingId: {
      id = R.id.examTitle;
      TextView examTitle = ViewBindings.findChildViewById(rootView, id);
      if (examTitle == null) {
        break missingId;
      }

      id = R.id.leaderboard_progressbar;
      ProgressBar leaderboardProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardProgressbar == null) {
        break missingId;
      }

      id = R.id.ranking_table;
      RecyclerView rankingTable = ViewBindings.findChildViewById(rootView, id);
      if (rankingTable == null) {
        break missingId;
      }

      id = R.id.user_rank_item;
      // Looked up as a plain View because this id marks the root of the included layout.
      View userRankItem = ViewBindings.findChildViewById(rootView, id);
      if (userRankItem == null) {
        break missingId;
      }
      // A view missing inside the included item makes ItemLeaderboardBinding.bind throw, so that
      // failure never reaches this method's error path.
      ItemLeaderboardBinding binding_userRankItem = ItemLeaderboardBinding.bind(userRankItem);

      // The root is cast to NestedScrollView; any other root type throws ClassCastException.
      return new ActivityLeaderboardBinding((NestedScrollView) rootView, examTitle,
          leaderboardProgressbar, rankingTable, binding_userRankItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
