/*
 * Shows one course's subjects as a two-column grid, plus five service cards: live class, written
 * exam, exam, doubt solving and e-books. onCreate builds a SubjectsViewModel over a
 * SubjectRepository that carries the session token. initViews then copies the launching intent's
 * extras into fields that every listener reads. The "inCatalog" extra picks the mode. In catalog
 * mode, getCatalogDetail observes catalog data and a purchase button may appear. Otherwise the
 * course data observed by observeData is fetched. Either fetch is requested only from the
 * network-connected callback. Each observer shows or hides cards by the response's service names,
 * and when isPaid is 0 it marks present cards with a lock.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.norvivel.edulive.Adapter.SubjectsAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.PaymentPlan;
import com.norvivel.edulive.Model.course.CourseRoot;
import com.norvivel.edulive.Model.course.Subject;
import com.norvivel.edulive.Model.course_catalog_details.CatalogItemDetail;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;
import com.norvivel.edulive.repository.GeneralResponse;
import com.norvivel.edulive.repository.SubjectRepository;
import com.norvivel.edulive.viewmodel.SubjectsViewModel;
import com.norvivel.edulive.viewmodel.SubjectsViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SubjectsActivity extends AppCompatActivity {

    private static final String TAG = "SubjectsActivity";
    private RecyclerView rvSubjects;
    /**
     * Initialised to "", but initViews overwrites these with getStringExtra, which yields null
     * when the extra is absent.
     */
    private String courseId = "";
    private String accessToken = "";
    private String subscriptionId = "";
    /**
     * Read from the "isPaid" extra, defaulting to 0. A value of 0 means unpaid and causes both
     * observers to lock every present service card.
     */
    private Integer isPaid;
    private TextView tvNoRecordedClass, tvNoInternet;
    private SessionManager sessionManager;
    private String courseTitle;
    MaterialCardView liveClassCard, writtenExamCard, examCard, doubtSolveCard, eBooksCard;
    private TextView liveClassTitle, writtenExamTitle, examTitle, doubtSolveTitle, ebookTitle;
    /**
     * Defaults to true when the extra is missing. It decides whether a locked card offers the
     * purchase prompt or only says the subscription is unavailable.
     */
    private boolean isSubscriptionActive;
    /**
     * Chooses catalog mode over course mode, and also makes displaySubscriptionSnackBar return
     * without showing anything.
     */
    private boolean isSubjectInCatalog;
    private ExtendedFloatingActionButton fabPurchaseCourse;
    private SubjectsViewModel subjectsViewModel;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);


        // Initialize variables
        sessionManager = new SessionManager(this);
        // Check Login
        sessionManager.checkLogin();
        // Get User Details from Session
        HashMap<String, String> user = sessionManager.getUserDetail();

        // Access Token
        accessToken = user.get("ACCESS_TOKEN");


        // The factory is needed because the view model takes the repository as a constructor
        // argument. ViewModelProvider keeps one instance per activity across configuration
        // changes, so its LiveData survives rotation.
        SubjectRepository repository = new SubjectRepository(sessionManager.getAccessToken());
        SubjectsViewModelFactory factory = new SubjectsViewModelFactory(repository);
        subjectsViewModel = new ViewModelProvider(this, factory).get(SubjectsViewModel.class);

        // Must run after subjectsViewModel is assigned, because initViews registers observers and
        // the network callback against it.
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        subscriptionId = intent.getStringExtra("subscriptionId");
        isPaid = intent.getIntExtra("isPaid", 0);
        courseTitle = intent.getStringExtra("title");

        // A missing extra counts as active, so locked cards still offer the purchase action.
        isSubscriptionActive = intent.getBooleanExtra("isSubscriptionActive", true);
        isSubjectInCatalog=intent.getBooleanExtra("inCatalog",false);

        AppBarLayout appBarLayout = findViewById(R.id.appbarLayout);
        Toolbar toolbar = appBarLayout.findViewById(R.id.simple_material_toolbar);
        setSupportActionBar(toolbar);
        setTitle(courseTitle);

        progressBar=findViewById(R.id.progressBar);
        rvSubjects = findViewById(R.id.rvSubjects);
        // Placeholder only: whichever observer fires swaps in a two-column GridLayoutManager.
        rvSubjects.setLayoutManager(new LinearLayoutManager(this));



        tvNoRecordedClass = findViewById(R.id.no_recorded_class_message);
        tvNoInternet = findViewById(R.id.tv_no_internet);
        liveClassCard = findViewById(R.id.liveClassCard);
        // The navigation listeners set here are the unlocked behaviour. When isPaid is 0 and the
        // service is listed, an observer replaces them with the snackbar listener. isPaid never
        // changes after initViews, so they are never put back.
        liveClassCard.setOnClickListener(view -> {

            Intent liveClassIntent = new Intent(SubjectsActivity.this, LiveClassesBySubscriptionActivity.class);
            liveClassIntent.putExtra("courseId", courseId);
            liveClassIntent.putExtra("subscriptionId", subscriptionId);
            liveClassIntent.putExtra("isPaid", isPaid);
            liveClassIntent.putExtra("title", courseTitle);
            startActivity(liveClassIntent);

        });

        writtenExamCard = findViewById(R.id.written_exam_card);
        writtenExamCard.setOnClickListener(view -> {

            // Unlike the exam card below, this builds its intent through
            // ExamsByCourseActivity.getIntent with two true flags instead of setting extras by
            // hand.
            startActivity(ExamsByCourseActivity.getIntent(
                    this,
                    courseId,
                    subscriptionId,
                    true,
                    true));
        });

        examCard = findViewById(R.id.preparationCard);
        examCard.setOnClickListener(view -> {

            Intent examsIntent = new Intent(SubjectsActivity.this, ExamsByCourseActivity.class);
            examsIntent.putExtra("courseId", courseId);
            examsIntent.putExtra("subscriptionId", subscriptionId);
            examsIntent.putExtra("title", courseTitle);
            examsIntent.putExtra("fromSubjectsActivity", true);

            startActivity(examsIntent);
        });

        doubtSolveCard = findViewById(R.id.doubtSolveCard);
        doubtSolveCard.setOnClickListener(view -> {

            // These extras use capitalised keys ("CourseTitle", "CourseId", "SubscriptionId"),
            // unlike the camel-case keys the other cards send.
            Intent doubtSolveIntent = new Intent(SubjectsActivity.this, DoubtHistoryActivity.class);
            doubtSolveIntent
                    .putExtra("CourseTitle", courseTitle)
                    .putExtra("CourseId", courseId)
                    .putExtra("SubscriptionId", subscriptionId);
            Timber.tag(TAG).d("onClick: card courseID: %s", courseId);
            startActivity(doubtSolveIntent);

        });

        eBooksCard = findViewById(R.id.booksCard);
        eBooksCard.setOnClickListener(view -> {
            // The books screen receives only the course id.
            Intent intent1 = new Intent(SubjectsActivity.this, BooksActivity.class);
            intent1.putExtra("courseId", courseId);
            startActivity(intent1);

        });

        liveClassTitle = findViewById(R.id.liveClassTitle);
        writtenExamTitle = findViewById(R.id.written_exam_title);
        examTitle = findViewById(R.id.examsCardTitle);
        doubtSolveTitle = findViewById(R.id.doubtSolveTitle);
        ebookTitle = findViewById(R.id.ebooksTitle);
        fabPurchaseCourse=findViewById(R.id.fab_purchase_course);

        // The catalog observer is registered only in catalog mode, before any fetch can deliver
        // data.
        if(isSubjectInCatalog){
            getCatalogDetail(courseId);
        }

        // Registered in both modes. In catalog mode nothing fetches subjects of a course, so it
        // stays idle.
        observeData();

        // Animate TextView for no internet
        NetworkUtils.designateNetworkChangeBehaviour(this, tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                // This callback is the only place the shown code requests data. Every connected
                // notification refetches, and the observers then rebuild the grid from scratch.
                if(isSubjectInCatalog){
                    subjectsViewModel.fetchCatalogDetail(courseId);
                }else{
                    subjectsViewModel.fetchSubjectsOfCourse(courseId,subscriptionId, accessToken);
                }
            }

            @Override
            public void onDisconnected() {

            }
        });

    }

    /**
     * Renders course-mode results. A non-Success response is only logged and a null body is
     * ignored. Otherwise the grid and service cards are rebuilt.
     */
    private void observeData(){
        subjectsViewModel.getSubjectsData().observe(this, response->{
            if(response instanceof GeneralResponse.Success){

                CourseRoot body=response.getData();

                if(body == null){
                    Timber.tag(TAG).d("observeData: null body");
                    return;
                }

                List<Subject> subjectList = body.getSubjects();

                // Only a non-null empty list shows the empty message. A null list hides it and is
                // still handed to the adapter.
                if (subjectList != null && subjectList.isEmpty()) {
                    //Show no subject available message
                    MiscellaneousUtils.showView(tvNoRecordedClass);
                } else {
                    //Hide no subject available message
                    MiscellaneousUtils.hideView(tvNoRecordedClass, View.GONE);
                }

                //Attach populated list of subjects to RecyclerView
                SubjectsAdapter subjectsAdapter = new SubjectsAdapter(
                        this,
                        subjectList,
                        isPaid,
                        courseId,
                        subscriptionId
                );
                // A new adapter and layout manager are created on every emission, so each refetch
                // replaces the grid instead of updating it.
                RecyclerView.LayoutManager manager = new GridLayoutManager(this, 2);
                rvSubjects.setLayoutManager(manager);
                rvSubjects.setAdapter(subjectsAdapter);

                //Add lock or unlock icon and set onClickListener according to isPaid
                List<String> servicesList = body.getServices();

                // With a null services list, every card keeps its layout visibility and its
                // navigation listener.
                if (servicesList != null) {
                    Timber.tag(TAG).d("run: subject title: %s", courseTitle);

                    // contains matches whole strings, so "exam" does not match "written-exam".
                    // Each card answers only to its own key.
                    if (servicesList.contains("live")) {

                        // Example: isPaid 0 with "live" listed puts the lock drawable at the
                        // title's end and makes taps show the snackbar for subscriptionId. Any
                        // other isPaid shows an arrow and keeps the navigation listener.
                        if (isPaid == 0) {
                            liveClassTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                            liveClassCard.setOnClickListener(view -> displaySubscriptionSnackBar(subscriptionId));
                        } else {
                            liveClassTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                        }

                        liveClassCard.setVisibility(View.VISIBLE);
                    } else {
                        liveClassCard.setVisibility(View.GONE);
                    }


                    // Same lock-or-arrow rule as the live card, under the "written-exam" key.
                    if (servicesList.contains("written-exam")) {
                        if (isPaid == 0) {
                            writtenExamTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                            writtenExamCard.setOnClickListener(view -> displaySubscriptionSnackBar(subscriptionId));
                        } else {
                            writtenExamTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                        }

                        writtenExamCard.setVisibility(View.VISIBLE);
                    } else {
                        writtenExamCard.setVisibility(View.GONE);
                    }


                    // Same rule under the exact key "exam".
                    if (servicesList.contains("exam")) {
                        if (isPaid == 0) {
                            examTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                            examCard.setOnClickListener(view -> displaySubscriptionSnackBar(subscriptionId));
                        } else {
                            examTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                        }

                        examCard.setVisibility(View.VISIBLE);
                    } else {
                        examCard.setVisibility(View.GONE);
                    }


                    // Same rule under the "doubt" key.
                    if (servicesList.contains("doubt")) {
                        if (isPaid == 0) {
                            doubtSolveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                            doubtSolveCard.setOnClickListener(view -> displaySubscriptionSnackBar(subscriptionId));
                        } else {
                            doubtSolveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                        }

                        doubtSolveCard.setVisibility(View.VISIBLE);
                    } else {
                        doubtSolveCard.setVisibility(View.GONE);
                    }


                    // Same rule under the "ebook" key.
                    if (servicesList.contains("ebook")) {

                        if (isPaid == 0) {
                            ebookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                            eBooksCard.setOnClickListener(view -> displaySubscriptionSnackBar(subscriptionId));
                        } else {
                            ebookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                        }

                        eBooksCard.setVisibility(View.VISIBLE);
                    } else {
                        eBooksCard.setVisibility(View.GONE);
                    }
                }

            }else{
                Timber.tag(TAG).d("observeData: error!");
            }
        });
    }

    /**
     * Copies id, title and banner, and stamps every subject with the activity-wide isPaid, so all
     * subjects share the course's paid state.
     */
    private Subject catalogToCourseSubject(com.norvivel.edulive.Model.course_catalog_details.Subject catalogSubject){
        Subject subject=new Subject();
        subject.setId(catalogSubject.get_id());
        subject.setPaid(isPaid);
        subject.setTitle(catalogSubject.getTitle());
        subject.setBanner(catalogSubject.getBanner());

        return subject;
    }


    /**
     * Keeps the catalog order, one entry per input item. The list must be non-null for the
     * for-each to run.
     */
    private List<Subject> catalogToCourseSubjectList(List<com.norvivel.edulive.Model.course_catalog_details.Subject> catalogSubjectList){
        List<Subject> subjectList = new ArrayList<>();
        for (com.norvivel.edulive.Model.course_catalog_details.Subject catalogSubject:catalogSubjectList) {
            subjectList.add(catalogToCourseSubject(catalogSubject));
        }
        return subjectList;
    }

    /**
     * Field-for-field copy, passed in the constructor's parameter order.
     */
    private PaymentPlan catalogToModelPaymentPlan(com.norvivel.edulive.Model.course_catalog_details.PaymentPlan catalogPaymentPlan){

        return new com.norvivel.edulive.Model.PaymentPlan(
                catalogPaymentPlan.get_id(),
                catalogPaymentPlan.getTitle(),
                catalogPaymentPlan.getValidity(),
                catalogPaymentPlan.getPrice(),
                catalogPaymentPlan.getFlatDiscount(),
                catalogPaymentPlan.getPercentDiscount(),
                catalogPaymentPlan.getServiceCharge()
        );
    }

    /**
     * Converts every plan in order. It is called only when the purchase button is tapped, not when
     * data arrives.
     */
    private ArrayList<PaymentPlan> catalogToModelPaymentPlanList(
            List<com.norvivel.edulive.Model.course_catalog_details.PaymentPlan> catalogPaymentPlanList
    ){
        ArrayList<PaymentPlan> paymentPlanList=new ArrayList<>();
        for (com.norvivel.edulive.Model.course_catalog_details.PaymentPlan catalogPaymentPlan:catalogPaymentPlanList
             ) {
            paymentPlanList.add(catalogToModelPaymentPlan(catalogPaymentPlan));
        }

        return paymentPlanList;
    }

    /**
     * Catalog-mode observer. catalogID is the courseId extra, and it is passed on to both the
     * adapter and the payment screen.
     */
    private void getCatalogDetail(String catalogID){
        subjectsViewModel.getCatalogData()
                .observe(this, response -> {
                    if(response instanceof GeneralResponse.Success){
                        // The progress bar is hidden only on Success; other responses leave it as
                        // it is.
                        progressBar.setVisibility(View.GONE);

                        List<Subject> subjects=new ArrayList<>();
                        CatalogItemDetail catalogItemDetail=response.getData();
                        List<String> servicesList=new ArrayList<>();
                        // These defaults cover a null detail. The subject list is empty, so the
                        // empty message shows, and the services list is empty, so every checked
                        // card turns GONE.
                        String _id="";
                        if(catalogItemDetail != null){
                            subjects=catalogToCourseSubjectList(catalogItemDetail.getSubjects());
                            servicesList=catalogItemDetail.getServices();
                            _id=catalogItemDetail.get_id();
                        }

                        if (subjects.isEmpty()) {
                            MiscellaneousUtils.showView(tvNoRecordedClass);
                        } else {
                            MiscellaneousUtils.hideView(tvNoRecordedClass, View.GONE);
                        }

                        // Unlike course mode, the adapter gets the catalog id, an empty
                        // subscription id and a trailing true.
                        SubjectsAdapter subjectsAdapter = new SubjectsAdapter(
                                this,
                                subjects,
                                isPaid,
                                catalogID,
                                "",
                                true
                        );

                        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 2);
                        rvSubjects.setLayoutManager(manager);
                        rvSubjects.setAdapter(subjectsAdapter);
                        Timber.tag(TAG).d("run: payment status: isPaid: %s",isPaid);
                        // The purchase button appears only for unpaid content. Its listener
                        // captures catalogItemDetail, which is why it checks for null again at tap
                        // time.
                        if(isPaid==0){
                            MiscellaneousUtils.showView(fabPurchaseCourse);
                            fabPurchaseCourse.setOnClickListener(view -> {
                                if(catalogItemDetail == null){
                                    return;
                                }
                                startActivity(PaymentPlanActivity.Companion.getIntent(
                                        SubjectsActivity.this,catalogID,
                                        "course",
                                        catalogItemDetail.getTitle(),
                                        catalogItemDetail.getTrialPeriod(),
                                        catalogToModelPaymentPlanList(catalogItemDetail.getPaymentPlans())
                                ));
                            });

                        }
                        // A null services list stops here, after the grid and purchase button are
                        // already set, leaving the cards untouched.
                        if(servicesList==null){
                            return;
                        }

                        Timber.tag(TAG).d("run: subject title: %s", courseTitle);

                        // Catalog mode never checks "written-exam", so the written-exam card keeps
                        // its layout visibility and navigation listener.
                        if (servicesList.contains("live")) {

                            if (isPaid == 0) {
                                liveClassTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                                // The copy is needed because _id is reassigned above and a lambda
                                // may only capture effectively final locals. In this mode
                                // displaySubscriptionSnackBar returns at once, so tapping a locked
                                // card does nothing.
                                String finalId = _id;
                                liveClassCard.setOnClickListener(view -> displaySubscriptionSnackBar(finalId));
                            } else {
                                liveClassTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                            }

                            liveClassCard.setVisibility(View.VISIBLE);
                        } else {
                            liveClassCard.setVisibility(View.GONE);
                        }


                        // Same lock rule as course mode, using the catalog _id in place of
                        // subscriptionId.
                        if (servicesList.contains("exam")) {
                            if (isPaid == 0) {
                                examTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                                String finalId1 = _id;
                                examCard.setOnClickListener(view -> displaySubscriptionSnackBar(finalId1));
                            } else {
                                examTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                            }

                            examCard.setVisibility(View.VISIBLE);
                        } else {
                            examCard.setVisibility(View.GONE);
                        }


                        // Same lock rule under the "doubt" key.
                        if (servicesList.contains("doubt")) {
                            if (isPaid == 0) {
                                doubtSolveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                                String finalId2 = _id;
                                doubtSolveCard.setOnClickListener(view -> displaySubscriptionSnackBar(finalId2));
                            } else {
                                doubtSolveTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                            }

                            doubtSolveCard.setVisibility(View.VISIBLE);
                        } else {
                            doubtSolveCard.setVisibility(View.GONE);
                        }


                        // Same lock rule under the "ebook" key.
                        if (servicesList.contains("ebook")) {

                            if (isPaid == 0) {
                                ebookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locked_icon, 0);
                                String finalId3 = _id;
                                eBooksCard.setOnClickListener(view -> displaySubscriptionSnackBar(finalId3));
                            } else {
                                ebookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
                            }

                            eBooksCard.setVisibility(View.VISIBLE);
                        } else {
                            eBooksCard.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * modelId becomes the "subscriptionId" extra of SingleSubscriptionActivity. An inactive
     * subscription gets a short message with no action.
     */
    private void displaySubscriptionSnackBar(String modelId){


        if(isSubjectInCatalog){
            return;
        }

        if (isSubscriptionActive) {
            // Anchoring on the grid lets Snackbar find a suitable parent in this layout. The "Yes"
            // action is the only path to the subscription screen.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.rvSubjects), "Purchase subscription to access this content?", Snackbar.LENGTH_LONG)
                    .setAction("Yes", view -> {
                        Intent intent = new Intent(getBaseContext(), SingleSubscriptionActivity.class);
                        intent.putExtra("subscriptionId", modelId);
                        intent.putExtra("subscriptionTitle", courseTitle);
                        startActivity(intent);
                    });
            snackbar.show();
        } else {
            Snackbar inactiveSnackBar = Snackbar.make(findViewById(R.id.rvSubjects), "This subscription is not available right now", Snackbar.LENGTH_SHORT);
            inactiveSnackBar.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login is rechecked each time the screen returns to the foreground.
        sessionManager.checkLogin();
        // This only shows the offline banner; onResume never hides it.
        if (!NetworkUtils.isInternetConnected(this)) {
            MiscellaneousUtils.showView(tvNoInternet);
            tvNoInternet.animate().alpha(1.0f);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The login check also runs after the default back handling.
        sessionManager.checkLogin();
    }
}
