/*
 * Shows a course's ebooks as a grid of cards, sorted by title, where tapping a card opens that
 * book's PDF from its URL. onCreate builds the chain from Retrofit service to BookRepository to
 * BooksViewModel, and subscribes to the view model's LiveData of responses. The fetch itself only
 * starts from the connectivity callback, so the list loads once the device reports it is
 * connected. Each response either fills the adapter or shows the "no books" text plus a toast.
 * Toasts are allowed only between onResume and onPause.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Adapter.BooksAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.ebook.EbookItem;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.Utils.PdfUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.api.BookListService;
import com.norvivel.edulive.api.RetrofitHelper;
import com.norvivel.edulive.repository.BookRepository;
import com.norvivel.edulive.repository.GeneralResponse;
import com.norvivel.edulive.viewmodel.BooksViewModel;
import com.norvivel.edulive.viewmodel.BooksViewModelFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static com.norvivel.edulive.Utils.MiscellaneousUtils.getGridSpanCount;
import static com.norvivel.edulive.Utils.MiscellaneousUtils.hideView;
import static com.norvivel.edulive.Utils.MiscellaneousUtils.showView;
import static com.norvivel.edulive.Utils.NetworkUtils.designateNetworkChangeBehaviour;
import static com.norvivel.edulive.Utils.NetworkUtils.isInternetConnected;

public class BooksActivity extends AppCompatActivity {

    /**
     * Starts as an empty list so the size check in onResume works before any response arrives; the
     * observer later replaces it with the list from the latest response, or an empty one on failure.
     */
    private List<EbookItem> bookItemList;
    private BooksAdapter booksAdapter;
    private GridLayoutManager bookListLayoutManager;
    private BooksViewModel booksViewModel;
    private PopupTextManager popupTextManager;
    private TextView tvNoInternet, tvNoBooksFound;
    private String courseId,
                   accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Books");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        popupTextManager = new PopupTextManager(this);
        SessionManager sessionManager = new SessionManager(this);
        // Passed unchanged to every fetchEbooks call, so a missing extra means the fetch is made
        // with a null course id.
        courseId = getIntent().getStringExtra("courseId");

        RecyclerView rvBooks = findViewById(R.id.rvBooks);
        tvNoBooksFound = findViewById(R.id.noBooksText);
        tvNoInternet = findViewById(R.id.tv_no_internet);
        bookItemList = new ArrayList<>();

        // Starts at two columns; onConfigurationChanged later recomputes the count from the new
        // configuration.
        bookListLayoutManager = new GridLayoutManager(this, 2);
        rvBooks.setLayoutManager(bookListLayoutManager);
        accessToken = (String) sessionManager.getUserDetail().get("ACCESS_TOKEN");
        BookListService bookListService = RetrofitHelper.INSTANCE
                .getV2Instance()
                .create(BookListService.class);
        BookRepository bookRepository = new BookRepository(bookListService, this);
        booksViewModel = new ViewModelProvider(this, new BooksViewModelFactory(bookRepository))
                .get(BooksViewModel.class);
        // The adapter starts with the empty list and gets real data through setBookList; its click
        // callback passes the book's PDF URL, with this activity, to PdfUtils.
        booksAdapter = new BooksAdapter(bookItemList, (pdfUrl) -> PdfUtils.openPdfFromUrl(pdfUrl, this));
        rvBooks.setAdapter(booksAdapter);

        // Any response other than a Success with non-null data is a failure. An Error shows its
        // own message, and anything else, including a Success without data, shows a generic toast.
        // Exceptions thrown while handling are caught below, for example a null ebooks list
        // failing on size() or a null error message failing requireNonNull.
        booksViewModel.getEBooks().observe(this, generalResponse -> {
            try {
                if (generalResponse instanceof GeneralResponse.Success && generalResponse.getData() != null) {
                    // Reassigning the field keeps onResume's empty check in step with what is on
                    // screen.
                    bookItemList = generalResponse.getData().getEbooks();
                    if (bookItemList.size() > 0) {
                        hideView(tvNoBooksFound, View.GONE);
                        // Sorts in place before the adapter gets the list, so the grid always
                        // shows title order.
                        sortBooks(bookItemList);
                        booksAdapter.setBookList(bookItemList);
                    } else
                        clearBooks();
                } else if (generalResponse instanceof GeneralResponse.Error) {
                    clearBooks();
                    popupTextManager.showToast(Objects.requireNonNull(generalResponse.getErrorMessage()));
                } else {
                    popupTextManager.showToast("Encountered unknown interruption");
                    clearBooks();
                }
            } catch (Exception e) {
                popupTextManager.showToast("Couldn't process data. Please try again.");
                e.printStackTrace();
                showView(tvNoBooksFound);
            }
        });

        // The fetch runs each time the network is reported as connected, posted to the main
        // thread; a disconnect does nothing here beyond what the helper does with tvNoInternet.
        designateNetworkChangeBehaviour(this, tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                    runOnUiThread(() -> booksViewModel.fetchEbooks(courseId, accessToken));
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    private void sortBooks(List<EbookItem> ebookItemList) {
        // Uses natural String order, which is case-sensitive, so "Zoology" sorts before "algebra".
        // A null title throws a NullPointerException, which the observer's catch turns into the
        // "Couldn't process data" toast.
        ebookItemList.sort(Comparator.comparing(EbookItem::getTitle));
    }

    private void clearBooks() {
        bookItemList = new ArrayList<>();
        booksAdapter.setBookList(bookItemList);
        showView(tvNoBooksFound);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the span count changes; the adapter and its data are left as they are.
        int columnCount = getGridSpanCount(newConfig);
        bookListLayoutManager.setSpanCount(columnCount);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        popupTextManager.enableToast();
        // Only the offline case is handled here. The banner is faded in, and the "no books" text
        // is shown only if nothing has loaded yet, so books already loaded stay visible offline.
        if (!isInternetConnected(this)) {
            showView(tvNoInternet);
            tvNoInternet.animate().alpha(1.0f);
            if (bookItemList.size() < 1)
                showView(tvNoBooksFound);
            else
                hideView(tvNoBooksFound, View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        popupTextManager.disableToast();
    }
}
