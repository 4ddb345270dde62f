/*
 * Signs the user in through Firebase Auth by email and password, Google or Facebook, then finds or
 * creates the user's document in the Firestore users collection. Successful sign-ins lead to
 * checkExistingUser. A profile with currency, currency symbol and language set starts a chained
 * load into the shared MyAppication instance: money sources, then categories, then balances and
 * their transactions. MainActivity opens after that load. An incomplete profile goes to
 * RegisterActivity2, and a missing one triggers createUserRecord. Google results come back through
 * onActivityResult under request code 9001, and all other results go to the Facebook
 * CallbackManager. Each loaded transaction is handed to TransactionCheckTask on the disk IO
 * executor.
 */
package com.telvonor.money.plan.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.User

class SignInActivity : LoadingActivity() {

    /**
     * Flag read by the show-password toggle in onClick to pick the next transformation method; the
     * flag is flipped after each tap.
     */
    private var passwordVisible = false

    /**
     * Created in setupListeners and reused by startGoogleSignIn, signOut and the Facebook button
     * branch of onClick.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Receives every activity result that is not the Google request code, and passes it to the
     * FacebookCallback registered in setupListeners.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Tags the Google sign-in intent so onActivityResult can tell its result apart from
     * Facebook's.
     */
    private val googleSignInRequestCode = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        setupListeners()
    }

    private fun setupListeners() {

        // Each of these views sends its clicks to onClick, which dispatches on the view id.
        // Passing the activity as the listener requires LoadingActivity to implement
        // View.OnClickListener.
        findViewById<ImageView>(R.id.imvShowPass).setOnClickListener(this)
        findViewById<View>(R.id.tvRegister2).setOnClickListener(this)
        findViewById<View>(R.id.tvSignIn).setOnClickListener(this)
        findViewById<View>(R.id.layoutFacebook).setOnClickListener(this)
        findViewById<View>(R.id.layoutGoogle).setOnClickListener(this)
        findViewById<View>(R.id.tvForgotPass).setOnClickListener(this)

        // google

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        // requestIdToken is what makes acct.idToken available for the Firebase credential built in
        // firebaseAuthWithGoogle, and requestEmail supplies the acct.email that is later forced
        // non-null.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // facebook

        callbackManager = CallbackManager.Factory.create()
        // The Facebook button asks for the email permission so the Firebase user can carry an
        // email; handleFacebookAccessToken still copes with an account that has none.
        findViewById<LoginButton>(R.id.fbLoginButton).setReadPermissions("email")

        // Only success does anything: its token is turned into a Firebase credential. Cancel and
        // error leave the screen as it is, and the loading overlay is never raised because that
        // only happens inside handleFacebookAccessToken.
        findViewById<LoginButton>(R.id.fbLoginButton).registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                handleFacebookAccessToken(loginResult.accessToken)
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
            }
        }
        )

    }

    /**
     * Signs out of Firebase first, then revokes the app's Google access; the revoke result is only
     * logged by RevokeAccessCallback.
     */
    private fun signOut() {

        auth?.signOut()

        if (googleSignInClient != null) {
            googleSignInClient!!.revokeAccess()
                    ?.addOnCompleteListener(this, RevokeAccessCallback())
        }

    }

    /**
     * Launches the Google account picker; its result returns to onActivityResult under
     * googleSignInRequestCode.
     */
    private fun startGoogleSignIn() {

        val signInIntent = googleSignInClient?.signInIntent
        startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    /**
     * Clears both the Firebase session and the Facebook SDK login, so a later Google sign-in
     * starts without the Facebook session.
     */
    fun signOutFacebook() {

        auth?.signOut()
        LoginManager.getInstance().logOut()
    }

    // [START onactivityresult]
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Google sign-in intent
        if (requestCode == googleSignInRequestCode) {
            // getSignedInAccountFromIntent returns an already completed Task, so getResult can be
            // read synchronously here; it throws ApiException when the Google sign-in failed or
            // was cancelled.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)

            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                AppUtils.log("Google sign in failed: $e")
                showToast(getString(R.string.title_authen_fail))

            }

        } else {
            // Every other request code is treated as a Facebook result; the CallbackManager
            // dispatches it to the FacebookCallback registered in setupListeners.
            callbackManager?.onActivityResult(requestCode, resultCode, data)

        }
    }
    // [END onactivityresult]

    // [START auth_with_google]
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {

        // The !! makes an account id a precondition, even though it is only used for logging.
        AppUtils.log("firebaseAuthWithGoogle:" + acct.id!!)

        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoadingContent).text = getString(R.string.title_processing)

        // Only the ID token is passed; the access token argument is null, which is enough for a
        // Firebase Google credential.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        AppUtils.log("auth2 : $auth")
        AppUtils.log("user2 : " + auth?.currentUser)

        auth?.signInWithCredential(credential)
                ?.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        val user = auth?.currentUser
                        if (user != null) {
                            // acct.email!! requires the Google account to expose an email, which
                            // requestEmail in setupListeners asks for.
                            checkExistingUser(user, acct.email!!)
                        }

                        AppUtils.log("user auth google: " + user?.uid + ", " + user?.email + ", " + user?.displayName + ", " + user?.photoUrl)

                    } else {
                        // If sign in fails, display a message to the user.
                        AppUtils.log("signInWithCredential:failure: " + task.exception)
                        showToast(getString(R.string.title_authen_fail))
                    }

                    // Runs on both success and failure, after checkExistingUser has started its
                    // Firestore query.
                    findViewById<View>(R.id.layoutLoading).visibility = View.GONE
                }
    }
    // [END auth_with_google]

    private fun handleFacebookAccessToken(token: AccessToken) {
        AppUtils.log("handleFacebookAccessToken:$token")

        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoadingContent).text = getString(R.string.title_processing)

        // Only the Facebook access token string is needed to build the Firebase credential.
        val credential = FacebookAuthProvider.getCredential(token.token)

        AppUtils.log("auth1 : $auth")
        AppUtils.log("user1 : " + auth?.currentUser)


        auth?.signInWithCredential(credential)
                ?.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        AppUtils.log("signInWithCredential:success")

                        val currentUser = auth?.currentUser
                        if (currentUser != null) {

                            // A Facebook account may have no email. An empty string is passed
                            // instead, so createUserRecord always gets a non-null value.
                            if (currentUser.email == null || currentUser.email!!.isEmpty()) {
                                checkExistingUser(currentUser, "")

                            } else {
                                checkExistingUser(currentUser, currentUser.email!!)
                            }

                        }

                        AppUtils.log("user auth face: " + currentUser?.uid + ", " + currentUser?.email + ", " + currentUser?.displayName + ", " + currentUser?.photoUrl)

                    } else {
                        // If sign in fails, display a message to the user.
                        AppUtils.log("signInWithCredential:failure:" + task.exception)
                        showToast(getString(R.string.title_authen_fail))
                    }

                    findViewById<View>(R.id.layoutLoading).visibility = View.GONE
                }
    }

    // Firebase

    fun createUserRecord(currentUser: FirebaseUser, email : String) {
        // Replaces the app-wide user with a fresh User built from the Firebase profile. Later
        // steps read this same instance, so it must be filled before the Firestore add below.
        MyAppication.getInstance()?.user = User()
        MyAppication.getInstance()?.user?.email = email
        MyAppication.getInstance()?.user?.uid = currentUser.uid
        // photoUrl is nullable. Kotlin's toString on a null Uri yields the text "null", which is
        // what gets stored when there is no photo.
        MyAppication.getInstance()?.user?.avatar = currentUser.photoUrl.toString()
        MyAppication.getInstance()?.user?.first_name = currentUser.displayName

        AppUtils.log("tomap : " + MyAppication.getInstance()?.user?.toMap())

        // add creates a document with a generated ID in the users collection. That ID becomes
        // user.path, which the loaders use as the user's document key.
        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.add(MyAppication.getInstance()?.user?.toMap()!!)
                ?.addOnSuccessListener(object : OnSuccessListener<DocumentReference> {

                    override fun onSuccess(documentReference: DocumentReference) {
                        // Stored before RegisterActivity2 opens, so the user object already knows
                        // its document ID.
                        MyAppication.getInstance()?.user?.path = documentReference.id

                        openActivity(RegisterActivity2::class.java)
                        finish()

                        AppUtils.log("register resutl : " + MyAppication.getInstance()?.user?.toString())
                    }
                })
                ?.addOnFailureListener(object : OnFailureListener {

                    override fun onFailure(e: Exception) {

                        // e.message!! requires the failure to carry a message. The overlay is
                        // hidden so the user can try again.
                        ConfirmDialogFragment.FACTORY.newInstance("", e.message!!, "", getString(R.string.title_false_to_register)).show(supportFragmentManager, "dialog")
                        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
                    }
                })
    }

    /**
     * Looks up the users document whose uid field equals the Firebase uid. A found document with
     * currency, currencySymbol and language all non-empty starts the data load, and a found but
     * incomplete one goes to RegisterActivity2. A failed or empty query creates a new record with
     * the given email, so a query error also leads to createUserRecord.
     */
    fun checkExistingUser(currentUser: FirebaseUser, email : String) {
        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoadingContent).text = getString(R.string.title_processing)

        // check existing user on firestore

        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.whereEqualTo(AppConstants.Keys.keyUid, currentUser.uid)
                ?.get()
                ?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {

                    override fun onComplete(task: Task<QuerySnapshot>) {

                        // isSuccessful is checked first, so result is read only from a successful
                        // task; the !! then requires that result to be non-null.
                        if (task.isSuccessful && task.result?.isEmpty!!.not()) {

                            // Each matching document is processed in turn. If several share the
                            // uid, every one overwrites the app user and may start its own
                            // navigation.
                            for (documentSnapshot in task.result!!) {

                                // The document map is turned into JSON and back, so Gson maps its
                                // fields onto User by name instead of Firestore's toObject.
                                val documentToJson = Gson().toJson(documentSnapshot.data)

                                AppUtils.log("task login : $documentToJson")

                                MyAppication.getInstance()?.user = Gson().fromJson(documentToJson, User::class.java)
                                MyAppication.getInstance()?.user?.path = documentSnapshot.id

                                AppUtils.log("task login2 : " + MyAppication.getInstance()?.user)

                                // All three settings must be non-empty to skip registration. For
                                // example, an empty language alone sends the user to
                                // RegisterActivity2.
                                if (!MyAppication.getInstance()?.user?.currency.isNullOrEmpty()
                                        && !MyAppication.getInstance()?.user?.currencySymbol.isNullOrEmpty()
                                        && !MyAppication.getInstance()?.user?.language.isNullOrEmpty()) {

                                    showToast(getString(R.string.title_signin_success))

                                    MyAppication.getInstance()?.user?.path = documentSnapshot.id

                                    // Starts the chain loadMoneySources, loadCategories,
                                    // loadBalances, in which each step calls the next from its
                                    // completion listener and the chain ends in goToMain.
                                    loadMoneySources()

                                } else {
                                    openActivity(RegisterActivity2::class.java)
                                    finish()
                                }

                            }


                        } else {

                            // This branch is also reached from Google and Facebook sign-in; the
                            // field errors are cleared before a new record is created.
                            findViewById<EditText>(R.id.edEmail).error = null
                            findViewById<EditText>(R.id.edPassword).error = null

                            createUserRecord(currentUser, email)

                        }

                    }
                })

    }

    /**
     * Firebase checks the credentials, then checkExistingUser resolves the profile using the typed
     * email. On failure the overlay is hidden here; on success it stays up for checkExistingUser.
     */
    fun signInWithEmail(email: String, pass: String) {
        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoadingContent).text = getString(R.string.title_processing)

        AppUtils.log("auth : $auth")
        AppUtils.log("user : " + auth?.currentUser)

        auth?.signInWithEmailAndPassword(email, pass)
                ?.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        AppUtils.log("signInWithEmail:success")

                        val user = auth?.currentUser
                        if (user != null) {

                            checkExistingUser(user, email)

                        }

                    } else {

                        findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE

                        // If sign in fails, display a message to the user.
                        findViewById<EditText>(R.id.edEmail).error = null
                        findViewById<EditText>(R.id.edPassword).error = null

                        AppUtils.log("sign in pass fail: " + task.exception)
                        ConfirmDialogFragment.FACTORY.newInstance("", getString(R.string.title_authen_fail), "", getString(R.string.title_close)).show(supportFragmentManager, "dialog")

                    }
                }

    }

    /**
     * super.onClick runs before the when, which then routes the click by view id.
     */
    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {

            R.id.tvRegister2 -> {
                openActivity(RegisterActivity1::class.java)
                finish()
            }
            R.id.imvShowPass -> {
                // The transformation is chosen from the current flag and the flag is flipped
                // afterwards, so each tap alternates between the two methods.
                if (passwordVisible) {
                    findViewById<EditText>(R.id.edPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<EditText>(R.id.edPassword).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                findViewById<EditText>(R.id.edPassword).setSelection(findViewById<EditText>(R.id.edPassword).text.length)
                passwordVisible = !passwordVisible
            }
            R.id.tvSignIn -> {

                hideKeyboard()


                // Both fields are trimmed, and the trimmed values are what signInWithEmail
                // receives, so a password loses any leading or trailing spaces.
                val email = findViewById<EditText>(R.id.edEmail).text.trim()
                val pass = findViewById<EditText>(R.id.edPassword).text.trim()

                // The email is checked first, so with both fields bad only the email error is
                // shown. Example: an empty email and an empty password set just the email error.
                if (email.isNotEmpty() && AppUtils.isValidEmail(findViewById<EditText>(R.id.edEmail).text.trim())) {

                    if (pass.isNotEmpty()) {

                        findViewById<EditText>(R.id.edEmail).error = null
                        findViewById<EditText>(R.id.edPassword).error = null

                        signInWithEmail(findViewById<EditText>(R.id.edEmail).text.toString().trim(),
                                findViewById<EditText>(R.id.edPassword).text.toString().trim())


                    } else {
                        findViewById<EditText>(R.id.edPassword).error = getString(R.string.title_invalid_password)
                    }

                } else {
                    findViewById<EditText>(R.id.edEmail).error = getString(R.string.title_invalid_email)
                }


            }

            // Opens the reset screen without finishing, so Back returns to this screen.
            R.id.tvForgotPass -> openActivity(ResetPasswordActivity::class.java)

            R.id.layoutGoogle -> {

                // if signin with facebook -> auto signout

                val user = auth?.currentUser // this is where user holds the currently logged in user object
                // A current user whose photo URL does not start with "facebook" is taken as
                // already signed in with another provider and goes straight to the profile check.
                // Any other current user, including one with no photo URL, is signed out of
                // Firebase and Facebook before the Google picker opens.
                if (user != null) {
                    AppUtils.log("user auth google: " + user.uid + ", " + user.email + ", " + user.displayName + ", " + user.photoUrl)

                    if (user.photoUrl != null && user.photoUrl!!.toString().startsWith("facebook").not()) {
                        checkExistingUser(user, user.email ?: "")
                        return
                    }

                    signOutFacebook()
                }

                startGoogleSignIn()
            }

            R.id.layoutFacebook -> {

                val user = auth?.currentUser // this is where user holds the currently logged in user object
                if (user != null) {
                    AppUtils.log("user auth face: " + user.uid + ", " + user.email + ", " + user.displayName + ", " + user.photoUrl)

                    // This is the reverse of the Google branch. A current user with a photo URL
                    // not starting with "facebook" is signed out of Firebase and Google before the
                    // Facebook flow starts. A null or "facebook" photo URL goes straight to the
                    // profile check.
                    if (user.photoUrl != null && user.photoUrl!!.toString().startsWith("facebook").not()) {

                        // if signin with google -> auto signout

                        signOut()

                        auth?.signOut()

                        if (googleSignInClient != null) {
                            // The hidden Facebook LoginButton is clicked only after the Google
                            // sign-out task completes, so the Facebook flow starts signed out.
                            // With a null googleSignInClient no click happens.
                            googleSignInClient!!.signOut()
                                    ?.addOnCompleteListener(this@SignInActivity) {
                                        findViewById<LoginButton>(R.id.fbLoginButton).performClick()
                                    }
                        }

                    } else {
                        checkExistingUser(user, user.email ?: "")
                    }


                } else {
                    // With no Firebase user the Facebook login starts at once; its result reaches
                    // onActivityResult and then handleFacebookAccessToken.
                    findViewById<LoginButton>(R.id.fbLoginButton).performClick()
                }
            }
        }

    }

    /**
     * Hands the transaction to the disk IO executor, keeping TransactionCheckTask's local database
     * reads and inserts off the main thread.
     */
    fun runTransactionCheck(transaction: Transaction) {
        AppExecutors.getInstance().diskIO().execute(TransactionCheckTask(transaction))
    }

    // firebase

    fun loadBalances() {

        // Reads the balance subcollection under the user's document. user.path!! requires
        // checkExistingUser or createUserRecord to have set the path.
        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableBalance)
                ?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && task.result!!.isEmpty.not()) {

                        MyAppication.getInstance()?.balances = task.result?.toObjects(Balance::class.java) as ArrayList<Balance>

                        if (MyAppication.getInstance()?.balances != null && MyAppication.getInstance()?.balances!!.isEmpty().not()) {
                            // Each balance starts its own transaction query. These queries are not
                            // awaited and their listeners are not bound to this activity, so
                            // goToMain runs right away and the transaction checks finish in the
                            // background.
                            for (balance in MyAppication.getInstance()?.balances.orEmpty()) {

                                // load transaction
                                loadTransactions(balance)

                            }
                        }
                    }

                    // Runs whether balances were found, the query was empty or it failed, so an
                    // account without balances still reaches MainActivity.
                    goToMain()
                }

    }

    /**
     * Fills categoryList with all stored categories, then attaches them as children of the
     * top-level entries in categories and incomeCategories. Example: a stored category with
     * parentType expenseType and parentID 3 is added to the subList of the expense category whose
     * id is 3. A null subList receives nothing.
     */
    fun loadCategories() {

        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableCategories)
                ?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && task.result!!.isEmpty.not()) {

                        MyAppication.getInstance()?.categoryList = task.result?.toObjects(Category::class.java) as ArrayList<Category>

                        // expense categories

                        for (category in MyAppication.getInstance()?.categories.orEmpty()) {
                            val subCategories = MyAppication.getInstance()?.categoryList
                                    ?.filter { child -> child.parentType == AppConstants.Keys.expenseType && child.parentID == category.id }

                            if (subCategories != null) {
                                category.subList?.addAll(subCategories)
                            }
                        }

                        for (category in MyAppication.getInstance()?.incomeCategories.orEmpty()) {
                            val subCategories = MyAppication.getInstance()?.categoryList
                                    ?.filter { child -> child.parentType == AppConstants.Keys.incomeType && child.parentID == category.id }

                            if (subCategories != null) {
                                category.subList?.addAll(subCategories)
                            }
                        }

                    }

                    // Called on success, on an empty result and on failure alike, so the chain
                    // always moves on to balances.
                    loadBalances()
                }
    }

    /**
     * First step of the load chain. The money source list is cleared only when the query returned
     * documents, so an empty or failed query leaves the previous list in place.
     */
    fun loadMoneySources() {

        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableMoneySource)
                ?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && task.result!!.isEmpty.not()) {

                        MyAppication.getInstance()?.moneySources?.clear()


                        for (document in task.result!!) {
                            val moneySource = document.toObject(MoneySource::class.java)
                            // isRemind is read from the raw document map and overwrites the mapped
                            // value. The cast needs the field to be present and boolean, or it
                            // throws.
                            if (moneySource != null) moneySource.isRemind = document.data[AppConstants.Keys.keyIsRemind] as Boolean

                            if (moneySource != null) MyAppication.getInstance()?.moneySources?.add(moneySource)
                        }

                        AppUtils.log("moneysource : " + MyAppication.getInstance()?.moneySources)

                    }

                    // Moves on to categories whatever this query's outcome was.
                    loadCategories()
                }

    }

    /**
     * Reads one balance's transaction subcollection, whose document ID is the balance's dateCreate
     * as a string; a null balance therefore queries the ID "null". The results are not stored in
     * the app, and each transaction only goes to runTransactionCheck.
     */
    fun loadTransactions(balance: Balance?) {

        MyAppication.getInstance()?.firestore
                ?.collection(AppConstants.Keys.tableUser)
                ?.document(MyAppication.getInstance()?.user?.path!!)
                ?.collection(AppConstants.Keys.tableBalance)
                ?.document(balance?.dateCreate.toString())
                ?.collection(AppConstants.Keys.tableTransaction)
                ?.get()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && task.result!!.isEmpty.not()) {

                        for (document in task.result!!) {
                            val transaction = document.toObject(Transaction::class.java)
                            // As with isRemind in loadMoneySources, these flags come from the raw
                            // map, and each cast needs the field to be present and boolean.
                            if (transaction != null) transaction.isAdded = document.data[AppConstants.Keys.keyIsAdded] as Boolean
                            if (transaction != null) transaction.isDone = document.data[AppConstants.Keys.keyIsDone] as Boolean
                            if (transaction != null) transaction.isRemind = document.data[AppConstants.Keys.keyIsRemind] as Boolean
                            if (transaction != null) {
                                // tid takes the Firestore document ID.
                                transaction.tid = document.id
                                // transaction check

                                runTransactionCheck(transaction)
                            }

                        }
                    }
                }

    }

    /**
     * MainActivity opens and this activity finishes, so Back from MainActivity does not return to
     * sign-in.
     */
    fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
