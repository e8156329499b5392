/*
 * Shows one doubt in detail: its question text and image, and its answer text with an optional
 * answer image, all read from the fragment arguments under the key constants below. onViewCreated
 * copies the arguments into fields, sets the action bar title, fills the views, and attaches click
 * handlers that open ZoomInZoomOut with the full image address. The click lambdas read the same
 * fields later, so they see whatever the arguments held when the view was created.
 */
package com.norvivel.edulive.fragment.doubt_solve;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.norvivel.edulive.ViewActivity.ZoomInZoomOut;

import timber.log.Timber;

public class DoubtItemDetailsFragment extends Fragment {

    /**
     * Callers must put values under these keys when they build the Bundle; IMAGE_LINK and
     * ANSWER_IMAGE hold paths that are appended to the bucket base address, not full addresses.
     */
    public static final String IMAGE_LINK = "IMAGE LINK";
    public static final String SOLUTION_DETAILS = "SOLUTION DETAILS";
    public static final String QUESTION_DETAILS = "QUESTION DETAILS";
    public static final String SUBJECT_NAME = "SUBJECT NAME";
    public static final String ANSWER_IMAGE = "ANSWER IMAGE";
    private String questionImageLink, solutionDetails, questionDetails, subjectName, answerImageLink;

    public DoubtItemDetailsFragment() {
        // empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doubt_item_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get the bundle data
        Bundle bundle = getArguments();
        // Without arguments every field stays null, so both text views end up hidden and the
        // answer image is hidden as well.
        if (bundle != null) {
            questionImageLink = bundle.getString(IMAGE_LINK);
            solutionDetails = bundle.getString(SOLUTION_DETAILS);
            questionDetails = bundle.getString(QUESTION_DETAILS);
            subjectName = bundle.getString(SUBJECT_NAME);
            answerImageLink = bundle.getString(ANSWER_IMAGE);
            Timber.d("onViewCreated: question details: %s", questionDetails);
            Timber.d("onViewCreated: image link: %s", questionImageLink);
        } else {
            Timber.d("onViewCreated: bundle is null");
        }

        if (getActivity() != null) {
            ActionBar actionBar = getActivity().getActionBar();
            // The framework action bar is null when the host activity has none, so in that case
            // the title is silently skipped; subjectName may itself be null here.
            if (actionBar != null) actionBar.setTitle(subjectName);
        }

        // initialize views
        ImageView questionImage = view.findViewById(R.id.question_image);
        TextView doubtComment = view.findViewById(R.id.doubt_comment);
        ImageView answerImage = view.findViewById(R.id.answer_image);
        TextView doubtAnswer = view.findViewById(R.id.doubt_answer);

        // set texts in TextViews
        Timber.d("onViewCreated: final image link: https://api.learning-app.example/bucket/" + questionImageLink);
        setTextInTextView(doubtComment, questionDetails);

        // load question image in ImageView
        MyFileUtils.loadImageUsingRequest("https://api.learning-app.example/bucket/" + questionImageLink, questionImage, requireActivity());

        // check if answer image is null or empty
        if (answerImageLink != null && !answerImageLink.isEmpty()) {
            // load answer image in ImageView
            MyFileUtils.loadImageUsingRequest("https://api.learning-app.example/bucket/" + answerImageLink, answerImage, requireActivity());
        } else {
            // A GONE view takes no space and gets no clicks, so the answer image listener below
            // cannot fire when there is no answer image.
            answerImage.setVisibility(View.GONE);
        }
        setTextInTextView(doubtAnswer, solutionDetails);

        // set onClickListeners for images to zoom in them
        questionImage.setOnClickListener(v -> {
            Intent zoomInIntent = new Intent(requireActivity(), ZoomInZoomOut.class);
            // The key string has the same value as IMAGE_LINK, and the address is rebuilt from the
            // stored path exactly as it was for the image shown in the view.
            zoomInIntent.putExtra("IMAGE LINK", "https://api.learning-app.example/bucket/" + questionImageLink)
                    .putExtra("USE GLIDE", false);
            startActivity(zoomInIntent);
        });

        answerImage.setOnClickListener(v -> {
            Intent zoomInIntent = new Intent(requireActivity(), ZoomInZoomOut.class);
            zoomInIntent.putExtra("IMAGE LINK", "https://api.learning-app.example/bucket/" + answerImageLink)
                    .putExtra("USE GLIDE", false);
            startActivity(zoomInIntent);
        });
    }

    /**
     * This private method is called to set text in the TextView given.
     * If text is not null or empty, text is added in the TextView.
     * If text is null or empty, TextView is hidden.
     * @param textView the TextView where text is to be set.
     * @param text the text that is to be set in the TextView.
     */
    private void setTextInTextView(TextView textView, String text) {
        // This only ever hides the view and never sets it back to VISIBLE, so a shown view relies
        // on the layout's initial visibility.
        if (text != null && !text.isEmpty()) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
