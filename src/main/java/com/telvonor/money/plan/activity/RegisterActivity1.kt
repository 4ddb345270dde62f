/*
 * Drives the register screen: it signs a user in through Firebase Auth with email and password,
 * Google or Facebook, then makes sure a matching user document exists in Firestore. Every
 * successful sign-in reaches checkExistingUser, which either calls saveUserToFirestore for a new
 * user or loads a returning one. A new or half-filled profile goes to RegisterActivity2. A
 * complete one starts a chain of reads (loadMoneySources, then loadCategories, then loadBalances),
 * each started from the previous one's completion listener and ending in MainActivity. Shared
 * state lives on MyAppication.instance: user, whose path field (the Firestore document id) every
 * load step needs, plus the money source, category and balance lists.
 */
package com.telvonor.money.plan.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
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
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import kotlinx.android.synthetic.main.activity_register1.*
import java.text.SimpleDateFormat

class RegisterActivity1 : LoadingActivity() {
    /**
     * Built in setListeners, so startGoogleSignIn depends on onCreate having run first.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to tell the
     * Google result apart from Facebook's.
     */
    private val rcSignIn = 9001
    /**
     * Receives the activity results forwarded from onActivityResult and delivers them to the
     * FacebookCallback registered on fbLoginButton.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Read before it is flipped in the imvShowPass branch, so it decides which transformation each
     * tap applies.
     */
    private var passwordVisible = false
    @SuppressLint("SimpleDateFormat")
    var sdf = SimpleDateFormat("yyyyMMddhhmmssss")

    /**
     * Must run after setContentView, since it touches the synthetic view properties and builds
     * both sign-in clients used by later clicks.
     */
    private fun setListeners() {
        imvShowPass.setOnClickListener(this@RegisterActivity1)
        tvRegister2.setOnClickListener(this@RegisterActivity1)
        layoutGoogle.setOnClickListener(this@RegisterActivity1)
        layoutFacebook.setOnClickListener(this@RegisterActivity1)
        tvSignIn.setOnClickListener(this@RegisterActivity1)

        // Configure Google Sign In
        googleSignInClient = GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        )

        // Facebook login callback
        callbackManager = CallbackManager.Factory.create()
        // Asks Facebook for the email permission so the Firebase user may carry an email;
        // handleFacebookAccessToken still copes with an empty one.
        fbLoginButton.setReadPermissions("email")
        fbLoginButton.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // Facebook login successful, get access token and sign in with Firebase
                    handleFacebookAccessToken(loginResult.accessToken)
                }

                override fun onCancel() {
                    // Facebook login canceled
                }

                override fun onError(exception: FacebookException) {
                    // Facebook login error
                    AppUtils.log("fb login ex: " + exception.message)
                }
            }
        )
    }

    /**
     * The chosen account comes back through onActivityResult under rcSignIn.
     */
    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient?.signInIntent
        startActivityForResult(signInIntent, rcSignIn)
    }

    /**
     * Exchanges the Google ID token for a Firebase credential; on success the user is checked with
     * useUidAsEmail true, so a new user document stores the uid in its email field.
     */
    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        // account.id is asserted non-null, so an account without an id throws before sign-in
        // starts.
        AppUtils.log("firebaseAuthWithGoogle:" + account.id!!)
        layoutLoading.visibility = View.VISIBLE
        tvLoadingContent.text = getString(R.string.title_processing)
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        auth?.signInWithCredential(credential)
            ?.addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) { // Sign in success, update UI with the signed-in user's information
                    val user = auth?.currentUser
                    if (user != null) {
                        // The email was requested in the sign-in options, but the !! still throws
                        // if it comes back null.
                        checkExistingUser(user, account.email!!, true)
                    }
                    AppUtils.log(
                        "user auth google: "
                                + user?.uid + ", "
                                + account.email + ", "
                                + user?.displayName + ", "
                                + user?.photoUrl
                    )
                } else { // If sign in fails, display a message to the user.
                    AppUtils.log("signInWithCredential:failure: " + task.exception)
                    showToast(getString(R.string.title_authen_fail))
                }
                // Runs after checkExistingUser has already been called above, so it hides the
                // overlay that call showed while that call's Firestore query is still pending.
                layoutLoading.visibility = View.GONE
            }
    }

    /**
     * Same flow as firebaseAuthWithGoogle, but with the Facebook access token string; it is
     * reached from the FacebookCallback once the SDK reports success.
     */
    private fun handleFacebookAccessToken(token: AccessToken) {
        AppUtils.log("handleFacebookAccessToken:" + token)
        layoutLoading.visibility = View.VISIBLE
        tvLoadingContent.text = getString(R.string.title_processing)
        val credential = FacebookAuthProvider.getCredential(token.token)
        auth?.signInWithCredential(credential)
            ?.addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) { // Sign in success, update UI with the signed-in user's information
                    AppUtils.log("signInWithCredential:success")
                    val user = auth?.currentUser
                    if (user != null) {
                        // Facebook users may have no email, so an empty string is passed; with
                        // useUidAsEmail true that argument is not stored anyway.
                        checkExistingUser(user,if(user.email.isNullOrEmpty()) "" else user.email!!,true)
                    }
                    AppUtils.log(
                        "user auth face: "
                                + user?.uid + ", "
                                + user?.email + ", "
                                + user?.displayName + ", "
                                + user?.photoUrl
                    )
                } else { // If sign in fails, display a message to the user.
                    AppUtils.log("signInWithCredential:failure:" + task.exception)
                    showToast(getString(R.string.title_authen_fail))
                }
                layoutLoading.visibility = View.GONE
            }
    }

    /**
     * Creates a new user document and makes it the app's current user. Example: with useUidAsEmail
     * false and an empty currentUser.email, the email argument is stored; with a non-empty one,
     * the Firebase email wins.
     */
    fun saveUserToFirestore(
        currentUser: FirebaseUser,
        email: String,
        useUidAsEmail: Boolean
    ) {
        layoutLoading.visibility = View.VISIBLE
        // Starts from a fresh User, so no field of a previously held user ends up in the new
        // document.
        MyAppication.instance?.user = User()
        if (useUidAsEmail) {
            MyAppication.instance?.user?.email = currentUser.uid
        } else {
            if (currentUser.email.isNullOrEmpty()) {
                MyAppication.instance?.user?.email = email
            } else {
                MyAppication.instance?.user?.email = currentUser.email
            }
        }
        MyAppication.instance?.user?.uid = currentUser.uid
        if (currentUser.photoUrl != null) {
            MyAppication.instance?.user?.avatar = currentUser.photoUrl.toString()
        }

        MyAppication.instance?.user?.first_name = currentUser.displayName
        AppUtils.log("tomap : "+MyAppication.instance?.user?.toMap())
        // add() lets Firestore generate the document id; that id, saved as path in the success
        // listener, is what the load functions later use to reach this user's subcollections.
        MyAppication.instance?.firestore?.collection(AppConstants.tableUser)
            ?.add(MyAppication.instance?.user?.toMap()!!)
            ?.addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
                override fun onSuccess(documentReference: DocumentReference) {
                    MyAppication.instance?.user?.path = documentReference.id
                    // A new user always continues to RegisterActivity2 to finish the profile, and
                    // finish() keeps this screen off the back stack.
                    openActivity(RegisterActivity2::class.java)
                    finish()
                    AppUtils.log("register resutl : "+MyAppication.instance?.user?.toString())
                }
            })?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(exception: Exception) {
                    // The !! requires the exception to carry a message.
                    ConfirmDialogFragment.FACTORY.newInstance("",exception.message!!, "", getString(R.string.title_false_to_register)).show(supportFragmentManager, "dialog")
                }
            })

    }

    /**
     * The Firebase account is created from the current edEmail and edPassword text, not from the
     * email parameter; the parameter only travels on to saveUserToFirestore as the fallback email.
     */
    fun createAccountWithEmail(email: String) {
        val accountEmail: String = edEmail.text.toString().trim()
        val pass: String = edPassword.text.toString().trim()
        val task = auth?.createUserWithEmailAndPassword(accountEmail, pass)
        task?.addOnCompleteListener(this, object: OnCompleteListener<AuthResult> {
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful) { // Account created, save the user
                    AppUtils.log("createUserWithEmail:success")
                    val user = auth?.currentUser
                    // useUidAsEmail is false here, so the real email is stored rather than the
                    // uid.
                    user?.let { saveUserToFirestore(it,email,false) }
                } else { // If creating the account fails, display a message to the user.
                    // Only the failure branch hides the overlay; on success saveUserToFirestore
                    // keeps it visible until the next screen opens.
                    layoutLoading.visibility = View.GONE
                    ConfirmDialogFragment.FACTORY.newInstance("",getString(R.string.title_false_to_register), "", getString(R.string.drawer_close)).show(supportFragmentManager, "dialog")
                }
            }
        })
    }

    /**
     * Tells a returning user from a new one by querying the user collection for documents whose
     * uid field equals the Firebase uid. An empty result and a failed query both lead to
     * saveUserToFirestore.
     */
    fun checkExistingUser(currentUser: FirebaseUser,email: String,useUidAsEmail: Boolean){
        layoutLoading.visibility = View.VISIBLE
        tvLoadingContent.text = getString(R.string.title_processing)
        val userQuery = MyAppication.instance?.firestore?.collection(AppConstants.tableUser)?. whereEqualTo(AppConstants.keyUid,currentUser.uid)
        userQuery?.get()?.addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                if(task.isSuccessful){
                    if(!task.result?.isEmpty!!){
                        // Each matching document is handled in turn, and each one overwrites
                        // MyAppication.instance.user.
                        for (document in task.result!!) {
                            // Round-trips the document map through Gson JSON so it can be read
                            // into User by field name; the document id is not in that map, so path
                            // is set separately below.
                            val tmpJson = Gson().toJson(document.data)
                            AppUtils.log("task login : "+tmpJson)
                            MyAppication.instance?.user = Gson().fromJson(tmpJson,
                                User::class.java)
                            AppUtils.log("task login2 : "+MyAppication.instance?.user)
                            //check login but not finish fill profile
                            if(MyAppication.instance?.user?.currency.isNullOrEmpty() || MyAppication.instance?.user?.currencySymbol.isNullOrEmpty() || MyAppication.instance?.user?.language.isNullOrEmpty()){
                                MyAppication.instance?.user?.path = document.id
                                openActivity(RegisterActivity2::class.java)
                                finish()
                            }else{
                                showToast(getString(R.string.title_signin_success))
                                MyAppication.instance?.user?.path = document.id
                                loadMoneySources()
                            }
                        }
                    }else{
                        edEmail.error = null
                        edPassword.error = null
                        saveUserToFirestore(currentUser,email, useUidAsEmail)
                    }
                }else{
                    edEmail.error = null
                    edPassword.error = null
                    saveUserToFirestore(currentUser, email, useUidAsEmail)
                }
                // Runs as soon as this callback ends, while the load chain or the Firestore write
                // it started is still in flight.
                layoutLoading.visibility = View.GONE
            }
        })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here; every other result goes to the Facebook
        // callback manager.
        if (requestCode == rcSignIn) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try { // Google Sign In was successful, authenticate with Firebase
                // getResult rethrows a sign-in failure as ApiException, which the catch below
                // turns into a toast.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) { // Google Sign In failed, update UI appropriately
                AppUtils.log("Google sign in failed: " + e.statusCode)
                showToast(getString(R.string.title_authen_fail))
            }
        } else { // Pass the activity result back to the Facebook SDK
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Validates locally first, then tries signing in; signInWithEmail falls back to
            // creating the account when sign-in fails.
            R.id.tvRegister2 -> {

                hideKeyboard()
                // An empty or malformed email stops here with a field error and makes no network
                // call.
                if (edEmail.text.trim().isEmpty() || !AppUtils.isValidEmail(edEmail.text.trim())) {
                    edEmail.error = getString(R.string.title_invalid_email)
                    return
                }

                if (edPassword.text.trim().isEmpty()) {
                    edPassword.error = getString(R.string.title_invalid_password)
                    return
                }

                signInWithEmail(edEmail.text.toString().trim(),edPassword.text.toString().trim())
            }
            R.id.tvSignIn->{
                openActivity(SignInActivity::class.java)
                finish()
            }
            R.id.layoutGoogle -> {
                // A user already signed in to Firebase skips the Google flow and goes straight to
                // the Firestore check.
                val user = auth?.currentUser
                if (user != null) {
                    AppUtils.log("user auth google: " + user.uid + ", " + user.email + ", " + user.displayName + ", " + user.photoUrl)
                    checkExistingUser(user, user.email ?: "", true)
                } else {
                    startGoogleSignIn()
                }
            }
            R.id.layoutFacebook -> {
                val user = auth?.currentUser
                if (user != null) {
                    AppUtils.log(
                        "user auth face: "
                                + user.uid + ", "
                                + user.email + ", "
                                + user.displayName + ", "
                                + user.photoUrl
                    )
                    checkExistingUser(user,user.email ?: "",true)
                } else {
                    // Triggers the SDK login button from code so its registered callback handles
                    // the outcome.
                    fbLoginButton.performClick()
                }
            }
            R.id.imvShowPass -> {
                // With passwordVisible false this applies masking and the flag then turns true, so
                // the next tap shows the plain text.
                edPassword.transformationMethod =
                    if (passwordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                // Keeps the cursor at the end of the text after the transformation changes.
                edPassword.setSelection(edPassword.text.length)
                passwordVisible = !passwordVisible
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register1)
        // The listeners and sign-in clients need the inflated layout, so this call comes after
        // setContentView.
        setListeners()
    }

    fun saveTransactionLocally(transaction: Transaction) {
        // TransactionChecker's database lookup and insert run on the disk IO executor rather than
        // the main thread.
        AppExecutors.getInstance().diskIO.execute(TransactionChecker(transaction))
    }

    /**
     * Shows the account-creation message while trying to sign in; any failure, a wrong password
     * included, moves on to createAccountWithEmail.
     */
    fun signInWithEmail(email: String, password: String) {
        layoutLoading.visibility = View.VISIBLE
        tvLoadingContent.text = getString(R.string.title_creating_account)
        auth?.signInWithEmailAndPassword(email, password)
            ?.addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) { // Sign in success, update UI with the signed-in user's information
                    AppUtils.log("signInWithEmail:success")
                    val user = auth?.currentUser
                    if (user != null) {
                        checkExistingUser(user,email,false)
                    }
                } else { // Sign in failed, try creating the account instead
                    AppUtils.log("checkuser exits : "+task.exception)
                    createAccountWithEmail(email)
                }
            }

    }
    /**
     * Last step of the load chain. Reads the balances under the user document, stores them on
     * MyAppication and starts one transaction read per balance. MainActivity opens once this query
     * completes, whether it succeeded, failed or came back empty, without waiting for those
     * transaction reads.
     */
    fun loadBalances(){
        // Without a Firestore instance the chain stops here and MainActivity is never opened; the
        // other load steps return the same way.
        val firestore = MyAppication.instance?.firestore?: return
        val balancesRef = firestore.collection(AppConstants.tableUser)
            .document(MyAppication.instance?.user?.path!!)
            .collection(AppConstants.tableBalance)
        balancesRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null && !task.result?.isEmpty!!) {
                MyAppication.instance?.let {
                    it.balances = task.result?.toObjects(
                        Balance::class.java) as ArrayList<Balance>
                }
                if (!MyAppication.instance?.balances.isNullOrEmpty()) {

                    MyAppication.instance?.balances?.let {
                        for (balance in it) {
                            loadTransactionsForBalance(balance)
                        }
                    }
                }
            }
            goToMainActivity()
        }
    }

    /**
     * Middle step of the load chain. Entries in categoryList are attached as children by matching
     * parent type and parent id. Entries with expenseType go under categories, and entries with
     * incomeType go under incomeCategories.
     */
    fun loadCategories(){
        // Only categoryList is loaded here; categories and incomeCategories are used as
        // MyAppication already holds them.
        val firestore = MyAppication.instance?.firestore?: return

        val categoriesRef = firestore.collection(AppConstants.tableUser)
            .document(MyAppication.instance?.user?.path!!)
            .collection(AppConstants.tableCategories)
        categoriesRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null && !task.result?.isEmpty!!) {
                MyAppication.instance?.let {
                    it.categoryList = task.result?.toObjects(
                        Category::class.java) as ArrayList<Category>
                }

                // Attach the sub categories to their parent categories
                MyAppication.instance?.categories?.let {
                    // For each parent, every entry of categoryList is scanned, so the work grows
                    // with parents times entries.
                    for (parent in it) {
                        MyAppication.instance?.categoryList?.let {
                            val subCategories = ArrayList<Category>()
                            for (child in it) {
                                if (child.getParentType() != null && child.getParentType() == AppConstants.expenseType && child.getParentID() == parent.getId()
                                ) {
                                    subCategories.add(child)
                                }
                            }

                            // addAll appends, so running this again on the same parents adds each
                            // child again; a null subList skips that parent.
                            parent.subList?.addAll(subCategories)
                        }
                    }
                }

                MyAppication.instance?.incomeCategories?.let {
                    for (parent in it) {
                        MyAppication.instance?.categoryList?.let {
                            val subCategories = ArrayList<Category>()
                            for (child in it) {
                                if (child.getParentType() != null && child.getParentType() == AppConstants.incomeType && child.getParentID() == parent.getId()
                                ) {
                                    subCategories.add(child)
                                }
                            }
                            parent.subList?.addAll(subCategories)
                        }
                    }
                }
            }
            // Called whatever the query outcome, so the chain always moves on to balances.
            loadBalances()
        }
    }

    /**
     * First step of the load chain for a returning user; it refills moneySources on MyAppication
     * and then calls loadCategories whatever the query outcome.
     */
    fun loadMoneySources(){
        val firestore = MyAppication.instance?.firestore?: return

        val moneySourcesRef = firestore.collection(AppConstants.tableUser)
            .document(MyAppication.instance?.user?.path!!)
            .collection(AppConstants.tableMoneySource)
        moneySourcesRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null && !task.result?.isEmpty!!) {
                // Cleared only when there is data, so an empty or failed read leaves the previous
                // list in place.
                MyAppication.instance?.moneySources?.clear()
                task.result?.let {
                    for (document in it) {
                        val moneySource = document.toObject(
                            MoneySource::class.java)
                        // isRemind is read from the raw map, and the as Boolean cast throws if the
                        // field is missing or holds another type.
                        moneySource?.isRemind = document.data?.get(AppConstants.keyIsRemind) as Boolean
                        if (moneySource != null) {
                            MyAppication.instance?.moneySources?.add(moneySource)
                        }
                    }
                }
                AppUtils.log("moneysource : "+MyAppication.instance?.moneySources)
            }
            loadCategories()
        }
    }

    /**
     * Reads the transaction subcollection under the balance document whose id is the balance's
     * dateCreate as text. Each transaction gets its flags and tid from the raw document and is
     * queued for local storage.
     */
    fun loadTransactionsForBalance(balance: Balance?) {
        val firestore = MyAppication.instance?.firestore?: return

        val transactionsRef = firestore.collection(AppConstants.tableUser)
            .document(MyAppication.instance?.user?.path!!)
            .collection(AppConstants.tableBalance)
            .document(balance?.dateCreate.toString())
            .collection(AppConstants.tableTransaction)
        transactionsRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null && !task.result?.isEmpty!!) {
                task.result?.let {
                    for (document in it) {
                        val transaction = document.toObject(
                            Transaction::class.java
                        )
                        if (transaction != null) {
                            // The three flags are copied from the raw map with as Boolean casts,
                            // which throw when a field is absent.
                            transaction.isAdded = document.data?.get(AppConstants.keyIsAdded) as Boolean
                        }
                        if (transaction != null) {
                            transaction.isDone = document.data?.get(AppConstants.keyIsDone) as Boolean
                        }
                        if (transaction != null) {
                            transaction.isRemind = document.data?.get(AppConstants.keyIsRemind) as Boolean
                        }
                        if (transaction != null) {
                            // tid takes the Firestore document id.
                            transaction.tid = document.id
                        }
                        if (transaction != null) {
                            saveTransactionLocally(transaction)
                        }
                    }
                }
            }
        }
    }

    /**
     * finish() removes this screen, so pressing back in MainActivity does not return here.
     */
    fun goToMainActivity(){
        startActivity(Intent(this, MainActivity::class.java)
        )
        finish()
    }
}
