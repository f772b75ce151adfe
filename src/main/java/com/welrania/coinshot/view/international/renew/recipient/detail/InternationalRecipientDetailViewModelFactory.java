/*
 * Builds InternationalRecipientDetailViewModel objects from ten use cases, each reached through
 * its own javax.inject.Provider. The providers are stored when the factory is built. Each get()
 * call asks every provider for an instance and hands the results, in a fixed order, to
 * newInstance, which calls the view model constructor. The static create() is a second way to
 * build the factory. newInstance can be used on its own when the use cases are already at hand.
 * The factory keeps nothing beyond its final provider fields, so every get() builds a new view
 * model.
 */
package com.welrania.coinshot.view.international.renew.recipient.detail;

import com.welrania.coinshot.data.usecase.international.GetBranchList;
import com.welrania.coinshot.data.usecase.international.GetCheckHasBranch;
import com.welrania.coinshot.data.usecase.international.GetCheckHasRelation;
import com.welrania.coinshot.data.usecase.international.GetInternationalBankList;
import com.welrania.coinshot.data.usecase.international.GetRelationList;
import com.welrania.coinshot.data.usecase.international.GetRemittanceFormat;
import com.welrania.coinshot.data.usecase.international.GetRemittanceNotice;
import com.welrania.coinshot.data.usecase.international.PostRecipient;
import com.welrania.coinshot.data.usecase.international.PostTransaction;
import com.welrania.coinshot.data.usecase.international.PutRecipient;

import javax.inject.Provider;

/**
 * Implementing Provider lets any caller that only needs a
 * Provider<InternationalRecipientDetailViewModel> get view models without knowing the ten
 * constructor arguments.
 */
public final class InternationalRecipientDetailViewModelFactory implements Provider<InternationalRecipientDetailViewModel> {
  private final Provider<GetRemittanceNotice> remittanceNotice;

  /**
   * This field supplies the GetInternationalBankList use case; newInstance takes the same use case
   * under the parameter name bankList.
   */
  private final Provider<GetInternationalBankList> bankListProvider;

  private final Provider<GetRemittanceFormat> remittanceFormat;

  private final Provider<GetCheckHasBranch> checkHasBranch;

  private final Provider<GetBranchList> branchList;

  private final Provider<GetCheckHasRelation> checkHasRelation;

  private final Provider<GetRelationList> relationList;

  private final Provider<PostRecipient> postRecipient;

  private final Provider<PutRecipient> putRecipient;

  private final Provider<PostTransaction> postTransaction;

  /**
   * Only stores the providers and does not call them, so no use case is obtained until get() runs.
   * A null provider is not rejected here; it fails with a NullPointerException on the first get().
   */
  public InternationalRecipientDetailViewModelFactory(
      Provider<GetRemittanceNotice> remittanceNotice,
      Provider<GetInternationalBankList> bankListProvider,
      Provider<GetRemittanceFormat> remittanceFormat, Provider<GetCheckHasBranch> checkHasBranch,
      Provider<GetBranchList> branchList, Provider<GetCheckHasRelation> checkHasRelation,
      Provider<GetRelationList> relationList, Provider<PostRecipient> postRecipient,
      Provider<PutRecipient> putRecipient, Provider<PostTransaction> postTransaction) {
    this.remittanceNotice = remittanceNotice;
    this.bankListProvider = bankListProvider;
    this.remittanceFormat = remittanceFormat;
    this.checkHasBranch = checkHasBranch;
    this.branchList = branchList;
    this.checkHasRelation = checkHasRelation;
    this.relationList = relationList;
    this.postRecipient = postRecipient;
    this.putRecipient = putRecipient;
    this.postTransaction = postTransaction;
  }

  @Override
  public InternationalRecipientDetailViewModel get() {
    // The providers are called left to right and their results are passed by position. Every one
    // of the ten parameter types differs, so putting two of them in the wrong order does not
    // compile.
    return newInstance(remittanceNotice.get(), bankListProvider.get(), remittanceFormat.get(), checkHasBranch.get(), branchList.get(), checkHasRelation.get(), relationList.get(), postRecipient.get(), putRecipient.get(), postTransaction.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same ten providers in the same order and
   * builds a new factory on every call.
   */
  public static InternationalRecipientDetailViewModelFactory create(
      Provider<GetRemittanceNotice> remittanceNotice,
      Provider<GetInternationalBankList> bankListProvider,
      Provider<GetRemittanceFormat> remittanceFormat, Provider<GetCheckHasBranch> checkHasBranch,
      Provider<GetBranchList> branchList, Provider<GetCheckHasRelation> checkHasRelation,
      Provider<GetRelationList> relationList, Provider<PostRecipient> postRecipient,
      Provider<PutRecipient> putRecipient, Provider<PostTransaction> postTransaction) {
    return new InternationalRecipientDetailViewModelFactory(remittanceNotice, bankListProvider, remittanceFormat, checkHasBranch, branchList, checkHasRelation, relationList, postRecipient, putRecipient, postTransaction);
  }

  /**
   * Builds the view model straight from use cases that have already been obtained. get() also ends
   * here, so construction happens in one place.
   */
  public static InternationalRecipientDetailViewModel newInstance(
      GetRemittanceNotice remittanceNotice, GetInternationalBankList bankList,
      GetRemittanceFormat remittanceFormat, GetCheckHasBranch checkHasBranch,
      GetBranchList branchList, GetCheckHasRelation checkHasRelation,
      GetRelationList relationList, PostRecipient postRecipient, PutRecipient putRecipient,
      PostTransaction postTransaction) {
    return new InternationalRecipientDetailViewModel(remittanceNotice, bankList, remittanceFormat, checkHasBranch, branchList, checkHasRelation, relationList, postRecipient, putRecipient, postTransaction);
  }
}
