/*
 * Lets the user choose one or more learning goals. On creation it fetches the available goals from
 * the server and marks the ones whose ids came in the launching intent. It then shows them in a
 * list where clicks add goals to or remove them from a selection list. Tapping the save control
 * posts the selected ids back to the same endpoint, stores the first selected goal as the
 * session's current goal and closes the screen. Both requests run on OkHttp's background threads
 * and pass all view and list changes to the UI thread through runOnUiThread. Either request logs
 * the user out when the stored access token is empty or the server answers 401 or 403.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivel.edulive.Adapter.GoalsAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Goal
import com.norvivel.edulive.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import timber.log.Timber

class SetGoalActivity : AppCompatActivity() {

    /**
     * Ids of goals chosen earlier, read from the intent's "goalList" extra; null when the activity
     * was started without it, in which case nothing is pre-selected.
     */
    private var previousGoals: List<String>? = null

    /**
     * Every goal returned by the server, in response order; the adapter is built over this same
     * list, so it must be replaced before the adapter is created.
     */
    private var goalList = mutableListOf<Goal>()

    /**
     * Goals the user has picked, stored as fresh Goal copies rather than the list items; its order
     * decides which goal becomes the current goal on save, since index 0 is used.
     */
    internal var selectedGoalList = mutableListOf<Goal>()

    private lateinit var rvGoals: RecyclerView

    private var adapter: GoalsAdapter? = null

    private lateinit var tvSaveChanges: TextView

    private lateinit var progressBar: ProgressBar

    private lateinit var sessionManager: SessionManager

    /**
     * Views and lists must be set up before getGoalList runs, because its callback writes to all
     * of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_goal)

        // Session Manager
        sessionManager = SessionManager(this)

        val bundle = intent.extras
        previousGoals = bundle?.getStringArrayList("goalList")

        rvGoals = findViewById(R.id.rvGoals)
        tvSaveChanges = findViewById(R.id.tvSaveChanges)

        progressBar = findViewById(R.id.progressBar)

        rvGoals.layoutManager = LinearLayoutManager(this)
        rvGoals.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Both lists are reset here, before the adapter is created and before the request that
        // fills them starts.
        goalList = ArrayList()
        selectedGoalList = ArrayList()
        adapter = GoalsAdapter(this, goalList)

        // The fetch is asynchronous, so the list stays empty and the progress bar shows until the
        // response arrives.
        getGoalList()

        tvSaveChanges.setOnClickListener {
            setGoals()
        }


        Timber.d("Size: %s", previousGoals?.size)


    }

    /**
     * Loads all goals with a GET carrying the session's access token. Parsing the body into a
     * JSONArray happens on the network thread; only the walk over its items and the view updates
     * run on the UI thread.
     */
    private fun getGoalList() {
        progressBar.visibility = View.VISIBLE

        val client = OkHttpClient()
        val request = Request.Builder()
            .url("https://api.learning-app.example/android-app/goals")
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.userDetail["ACCESS_TOKEN"].toString())
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@SetGoalActivity, "Failed to load goals", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseCode = response.code

                // The token is re-read from the session after the response arrives, so an empty
                // token leads to logout whatever the status code is.
                if (sessionManager.userDetail["ACCESS_TOKEN"]?.isNotEmpty() == true) {
                    if (responseCode != 401 && responseCode != 403) {
                        // Any status other than 401 or 403 takes this path, and its body is parsed
                        // as a JSON array of objects with "_id" and "title".
                        val responseBody = response.body!!.string()
                        val jsonArray = try {
                            JSONArray(responseBody)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            runOnUiThread {
                                progressBar.visibility = View.GONE
                                Toast.makeText(this@SetGoalActivity, "Failed to load goals", Toast.LENGTH_SHORT).show()
                            }
                            return
                        }

                        runOnUiThread {
                            try {
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val id = jsonObject.getString("_id")
                                    val title = jsonObject.getString("title")

                                    goalList.add(Goal(id, title))
                                }

                                Timber.d(goalList.toString())

                                // Pre-select the goals the user had chosen before
                                (0 until goalList.size).forEach { p ->
                                    if (previousGoals?.contains(goalList[p].id) == true) {
                                        // Example: if previousGoals is ["a","c"] and the server
                                        // returns a, b, c, then a and c are flagged selected and
                                        // copied into selectedGoalList in server order, giving [a,
                                        // c].
                                        goalList[p].isSelected = true
                                        selectedGoalList.add(Goal(goalList[p].id, goalList[p].title))
                                    }
                                }

                                // The adapter is attached only after the list is filled and
                                // pre-selected, so the first bind already shows the selection
                                // flags.
                                adapter?.setGoal(goalList)
                                rvGoals.adapter = adapter

                                Timber.d(jsonArray.toString())

                                adapter?.setOnItemClickListener(object : GoalsAdapter.OnItemClickListener {
                                    override fun onItemClickListener(goal: Goal) {
                                        // Adds a copy when the clicked goal's isSelected is false
                                        // at the moment of the call and removes a matching Goal
                                        // otherwise; whether that is the state before or after the
                                        // click depends on when GoalsAdapter flips the flag.
                                        if (!goal.isSelected) {
                                            selectedGoalList.add(Goal(goal.id, goal.title))
                                        } else {
                                            selectedGoalList.remove(Goal(goal.id, goal.title))
                                        }
                                    }
                                })

                                // On a parse error inside the loop, goals added before the bad
                                // item stay in goalList but the adapter is never attached.
                                progressBar.visibility = View.GONE
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                progressBar.visibility = View.GONE
                            }
                        }

                    } else {
                        response.close()
                        runOnUiThread {
                            Toast.makeText(this@SetGoalActivity, "Another device logged in", Toast.LENGTH_LONG).show()
                            sessionManager.logout()
                        }
                    }
                } else {
                    response.close()
                    runOnUiThread {
                        Toast.makeText(this@SetGoalActivity, "Login Expired", Toast.LENGTH_LONG).show()
                        sessionManager.logout()
                    }
                }
            }
        })
    }

    /**
     * Sends the selection. When no goal is selected it only shows a hint, so every POST carries at
     * least one id.
     */
    private fun setGoals() {
        if (selectedGoalList.isEmpty()) {
            Toast.makeText(this, "Please select your goal(s)", Toast.LENGTH_SHORT).show()
        } else {
            val client = OkHttpClient()

            val builder = FormBody.Builder()
            // Each id becomes an indexed form field: two selected goals with ids x and y give
            // goal[0]=x and goal[1]=y, in selection order.
            for (i in 0 until selectedGoalList.size) {
                builder.add("goal[$i]", selectedGoalList[i].id)
            }
            val requestBody = builder.build()

            val request = Request.Builder()
                .post(requestBody)
                .url("https://api.learning-app.example/android-app/goals")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.userDetail["ACCESS_TOKEN"].toString())
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    runOnUiThread {
                        Toast.makeText(this@SetGoalActivity, "Failed to save goals", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseCode = response.code

                    if (sessionManager.userDetail["ACCESS_TOKEN"]?.isNotEmpty() == true) {
                        if (responseCode != 401 && responseCode != 403) {
                            // The body is not parsed; it is shown verbatim in the success toast.
                            val responseBody = response.body!!.string()
                            if (!response.isSuccessful) {
                                runOnUiThread {
                                    Toast.makeText(this@SetGoalActivity, "Failed to save goals", Toast.LENGTH_SHORT).show()
                                }
                                return
                            }

                            runOnUiThread {
                                try {
                                    // The first selected goal becomes the session's current goal.
                                    // The list was checked non-empty before sending, and the
                                    // IndexOutOfBoundsException branch covers it having been
                                    // emptied since.
                                    val goal = selectedGoalList[0]

                                    Toast.makeText(this@SetGoalActivity, "Success: $responseBody", Toast.LENGTH_SHORT).show()
                                    Timber.d(responseBody)
                                    sessionManager.updateCurrentGoal(goal)

                                    // When this activity is the only one in its task, MainActivity
                                    // is started first so that finishing does not leave the task
                                    // empty.
                                    if (isTaskRoot) {
                                        startActivity(Intent(this@SetGoalActivity, MainActivity::class.java))
                                    }

                                    finish()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                } catch (e: IndexOutOfBoundsException) {
                                    Toast.makeText(this@SetGoalActivity, "Please select your goal(s)", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            response.close()
                            runOnUiThread {
                                Toast.makeText(this@SetGoalActivity, "Another device logged in", Toast.LENGTH_LONG).show()
                                sessionManager.logout()
                            }
                        }
                    } else {
                        response.close()
                        runOnUiThread {
                            Toast.makeText(this@SetGoalActivity, "Login Expired", Toast.LENGTH_LONG).show()
                            sessionManager.logout()
                        }
                    }
                }
            })
        }
    }
}
